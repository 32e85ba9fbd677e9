/*
 * show and showLongToast differ only in the duration they pass to showToast, the one place that
 * builds and shows the Toast.
 */
package com.brilaria.xwyd.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast helpers; a null context or empty text shows nothing.
 */
public class ToastUtils {

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Toast.makeText throws on a thread without a Looper, so call these from the main thread.
        Toast.makeText(context, text, duration).show();
    }
}
