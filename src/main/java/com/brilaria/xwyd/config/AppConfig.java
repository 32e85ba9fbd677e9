/*
 * Holds one static value shared across the app; it reads 0 until something sets it.
 */
package com.brilaria.xwyd.config;

/**
 * App-wide values set at startup.
 */
public class AppConfig {

    public static int statusBarHeight;
}
