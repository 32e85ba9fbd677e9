/*
 * API reply envelope: an int code, a message, and data kept as a raw string. setData replaces that
 * string in place, and the rest of the envelope stays read-only.
 */
package com.brilaria.xwyd.model;

/**
 * API reply envelope.
 */
public class Response {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
