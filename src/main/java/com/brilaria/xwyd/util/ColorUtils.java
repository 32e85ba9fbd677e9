/*
 * Formats colour components as hex text.
 */
package com.brilaria.xwyd.util;

import java.util.Locale;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * Alpha 0..1 as exactly two uppercase hex digits ("00".."FF").
     */
    public static String alphaToHex(float alpha) {
        // Rounds to the nearest step, then clamps: 0.5 gives 127.5, which rounds to 128 and prints
        // as "80"; -0.2 gives "00" and 1.5 gives "FF".
        int value = Math.round(alpha * 255);
        if (value < 0) {
            value = 0;
        } else if (value > 255) {
            value = 255;
        }
        return String.format(Locale.US, "%02X", value);
    }
}
