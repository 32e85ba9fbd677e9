/*
 * Looks up a string resource through the given context's Resources; the context must not be null.
 */
package com.brilaria.xwyd.util;

import android.content.Context;

/**
 * Resource helpers.
 */
public class ResourceUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
