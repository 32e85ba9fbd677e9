/*
 * Sets or clears a brightness override on one Activity's window and reads the system brightness
 * setting. The window value affects only that window while it is shown and leaves the system
 * setting unchanged.
 */
package com.brilaria.xwyd.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window brightness on the 0-255 scale of the reader's seek bar.
 */
public class BrightnessUtil {

    private static final int DEFAULT_BRIGHTNESS = 125;

    public static void setBrightness(Activity activity, int brightness) {
        // Out-of-range input is clamped, e.g. 300 becomes 255, so screenBrightness stays between 0
        // and 1. For example, 128 gives about 0.5.
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > 255) {
            brightness = 255;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness / 255f;
        window.setAttributes(params);
    }

    public static void setDefaultBrightness(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE removes the window override, so the system brightness applies
        // again.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }

    public static int getScreenBrightness(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // Used when the setting cannot be read, so callers always get a value on the same
            // 0-255 scale.
            return DEFAULT_BRIGHTNESS;
        }
    }
}
