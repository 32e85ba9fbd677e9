/*
 * Converts dp to pixels and reports the screen width in pixels, both from one cached
 * DisplayMetrics object.
 */
package com.brilaria.xwyd.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics, stored once by init (BaseApplication.onCreate).
 */
public class DisplayUtil {

    private static DisplayMetrics displayMetrics;

    public static void init(Context context) {
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    private static DisplayMetrics getMetrics() {
        // Falls back to the system metrics when init has not run yet.
        return displayMetrics != null ? displayMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel, e.g. 10dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * getMetrics().density);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }
}
