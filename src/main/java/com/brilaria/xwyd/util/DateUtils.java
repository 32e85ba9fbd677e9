/*
 * Formats epoch-second timestamps, today's day of the month and the current month as strings,
 * using the device's default time zone.
 */
package com.brilaria.xwyd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtils {

    /**
     * Epoch seconds to "yyyy-MM-dd".
     */
    public static String formatTimestamp(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The multiplication is done in long arithmetic, so large second values do not overflow
        // when converted to milliseconds.
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * Today's day of the month, e.g. "7".
     */
    public static String currentDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The current month as a number from 1 to 12.
     */
    public static String currentMonth() {
        // Calendar.MONTH counts from 0, so 1 is added: January gives "1".
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }
}
