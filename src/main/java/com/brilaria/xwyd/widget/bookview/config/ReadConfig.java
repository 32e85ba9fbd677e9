/*
 * Stores the reader's display settings (night mode, brightness, text size, page mode and page
 * style) in one private SharedPreferences file, behind a lazily created application-wide instance.
 * Each getter reads the stored value with a fixed fallback. Each setter writes through apply(), so
 * the value is visible to later reads at once while the disk write happens in the background. Page
 * mode and style are stored by enum name and fall back to SIMULATION or BG_1 when the stored name
 * matches no constant.
 */
package com.brilaria.xwyd.widget.bookview.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilaria.xwyd.base.BaseApplication;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.widget.bookview.PageMode;
import com.brilaria.xwyd.widget.bookview.PageStyle;

/**
 * Reader settings kept in SharedPreferences "read_config".
 */
public class ReadConfig {

    private static final String PREFS = "read_config";
    private static final String KEY_NIGHT = "night_mode";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_BRIGHTNESS_AUTO = "brightness_auto";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_TEXT_DEFAULT = "text_size_default";
    private static final String KEY_PAGE_MODE = "page_mode";
    private static final String KEY_PAGE_STYLE = "page_style";
    private static final int DEFAULT_BRIGHTNESS = 125;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ReadConfig instance;

    private final SharedPreferences prefs;

    private ReadConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ReadConfig getInstance() {
        if (instance == null) {
            synchronized (ReadConfig.class) {
                if (instance == null) {
                    // Built from the application context, so the singleton holds no activity.
                    instance = new ReadConfig(BaseApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The size the settings dialog's "default" box selects, in px. */
    public static int getDefaultTextSize() {
        return DisplayUtil.dpToPx(20f);
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT, false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean(KEY_NIGHT, nightMode).apply();
    }

    /** 0..255. */
    public int getBrightness() {
        return prefs.getInt(KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public void setBrightness(int brightness) {
        // Clamps before storing, e.g. 300 is saved as 255 and -5 as 0.
        prefs.edit().putInt(KEY_BRIGHTNESS, Math.max(0, Math.min(255, brightness))).apply();
    }

    public boolean isBrightnessAuto() {
        return prefs.getBoolean(KEY_BRIGHTNESS_AUTO, true);
    }

    public void setAutoBrightness(boolean auto) {
        prefs.edit().putBoolean(KEY_BRIGHTNESS_AUTO, auto).apply();
    }

    /** Text size in px. */
    public int getTextSize() {
        // With nothing saved it returns getDefaultTextSize(), so a fresh install starts at the
        // dialog's default size.
        return prefs.getInt(KEY_TEXT_SIZE, getDefaultTextSize());
    }

    public void setTextSize(int px) {
        prefs.edit().putInt(KEY_TEXT_SIZE, px).apply();
    }

    public boolean isDefaultTextSize() {
        // Stored independently of the size itself; a fresh install reports true.
        return prefs.getBoolean(KEY_TEXT_DEFAULT, true);
    }

    public void setDefaultTextSize(boolean isDefault) {
        prefs.edit().putBoolean(KEY_TEXT_DEFAULT, isDefault).apply();
    }

    public PageMode getPageMode() {
        try {
            // A stored name that matches no PageMode constant makes valueOf throw
            // IllegalArgumentException, which falls back to SIMULATION instead of crashing the
            // reader.
            return PageMode.valueOf(prefs.getString(KEY_PAGE_MODE, PageMode.SIMULATION.name()));
        } catch (IllegalArgumentException e) {
            return PageMode.SIMULATION;
        }
    }

    public void setPageMode(PageMode mode) {
        prefs.edit().putString(KEY_PAGE_MODE, mode.name()).apply();
    }

    public PageStyle getPageStyle() {
        try {
            // Same fallback rule as getPageMode: an unknown stored name yields BG_1.
            return PageStyle.valueOf(prefs.getString(KEY_PAGE_STYLE, PageStyle.BG_1.name()));
        } catch (IllegalArgumentException e) {
            return PageStyle.BG_1;
        }
    }

    public void setPageStyle(PageStyle style) {
        prefs.edit().putString(KEY_PAGE_STYLE, style.name()).apply();
    }
}
