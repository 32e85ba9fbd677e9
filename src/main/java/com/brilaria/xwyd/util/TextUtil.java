/*
 * Text helpers that need no caller context: getAppString reads from the BaseApplication instance,
 * and convertChinese passes text through.
 */
package com.brilaria.xwyd.util;

import android.content.Context;

import com.brilaria.xwyd.base.BaseApplication;

/**
 * Text helpers.
 */
public class TextUtil {

    public static String getAppString(int resId) {
        // Depends on BaseApplication.getInstance() returning the running application.
        return BaseApplication.getInstance().getString(resId);
    }

    /**
     * No simplified/traditional conversion is done: the text is returned unchanged.
     */
    public static String convertChinese(String text, Context context) {
        return text;
    }
}
