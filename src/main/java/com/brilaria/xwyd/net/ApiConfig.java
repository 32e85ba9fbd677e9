/*
 * Holds the API host, read from the xwyd.api.host system property, and the HTTP base URL built
 * from it once.
 */
package com.brilaria.xwyd.net;

public class ApiConfig {
    public static String host = System.getProperty("xwyd.api.host", "x.reader-api.example"); //主机名，baseUrl里会使用到
    public static String baseUrl = "http://" + host + "/"; //默认地址，带协议
    public static String basePath = "";
}
