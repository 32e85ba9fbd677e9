/*
 * Formats counts for display and switches to units of 万 from 10000 upward.
 */
package com.brilaria.xwyd.util;

import java.util.Locale;

/**
 * Count formatting.
 */
public class NumberFormatUtil {

    /**
     * Below 10000 the number itself, otherwise tens of thousands with one decimal, e.g. "1.2万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 12345 becomes 1.2345 and prints "1.2万", while 99999 rounds up to "10.0万". Locale.US
        // keeps the decimal point a dot.
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }
}
