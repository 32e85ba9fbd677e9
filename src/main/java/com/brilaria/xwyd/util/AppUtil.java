/*
 * Reads the version name of the app's own package through the PackageManager. It returns an empty
 * string, never null, when the application instance is not yet set, the lookup throws, or
 * versionName is null.
 */
package com.brilaria.xwyd.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brilaria.xwyd.base.BaseApplication;

/**
 * App package information.
 */
public class AppUtil {

    public static String getVersionName() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
