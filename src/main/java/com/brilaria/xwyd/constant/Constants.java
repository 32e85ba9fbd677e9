package com.brilaria.xwyd.constant;

/**
 * App constants.
 */
public class Constants {
    /**
     * AES key of the encrypted "data" field of API replies.
     */
    public static final String decryptKey = "Xw7dQ2rL9bN4kC6m";
}
