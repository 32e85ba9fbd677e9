/*
 * Reads and writes a few keys in one private SharedPreferences file. Every setter uses apply, so
 * the new value is visible to readers at once and is saved to disk in the background. Readers
 * return a non-null default when a key has never been written.
 */
package com.brilaria.xwyd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the "config" SharedPreferences.
 */
public class ConfigPrefs {

    private static final String PREFS_NAME = "config";
    private static final String KEY_FIRST_READ = "first_read";
    private static final String KEY_OPEN_SCREEN_AD = "open_screen_ad";
    /** Comma-joined spare lines, written by setSpareUrl and read by getBackupHosts. */
    private static final String KEY_SPARE_URL = "spare_url";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstRead(Context context) {
        // Defaults to true, so the first-read flag holds until setFirstRead(false) is called.
        return getPrefs(context).getBoolean(KEY_FIRST_READ, true);
    }

    public static void setFirstRead(Context context, boolean firstRead) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_READ, firstRead).apply();
    }

    public static String getOpenScreenAdJson(Context context) {
        // Returns an empty string until an ad has been stored; DownloadService writes this key
        // after a successful image download.
        return getPrefs(context).getString(KEY_OPEN_SCREEN_AD, "");
    }

    public static void setOpenScreenAdJson(Context context, String json) {
        getPrefs(context).edit().putString(KEY_OPEN_SCREEN_AD, json).apply();
    }

    public static void setSpareUrl(Context context, String spareUrl) {
        getPrefs(context).edit().putString(KEY_SPARE_URL, spareUrl).apply();
    }

    public static String getBackupHosts(Context context) {
        String hosts = getPrefs(context).getString(KEY_SPARE_URL, "");
        // A null result is mapped to an empty string, so callers always get non-null text to split
        // on commas.
        return hosts == null ? "" : hosts;
    }
}
