/*
 * Takes a message and does nothing with it, so caught exceptions have somewhere to go.
 */
package com.brilaria.xwyd.util;

/**
 * Log sink that discards its message.
 */
public class NoOpUtil {

    public static void noOp(String message) {
    }
}
