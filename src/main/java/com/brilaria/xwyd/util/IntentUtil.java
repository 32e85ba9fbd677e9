/*
 * Starts screens and opens links from any Context. A non-Activity context gets
 * FLAG_ACTIVITY_NEW_TASK, because Android needs a new task when no activity does the starting.
 * Both methods return quietly when the context is null.
 */
package com.brilaria.xwyd.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Activity start helpers.
 */
public class IntentUtil {

    public static void startActivity(Context context, Class<?> cls) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Nothing is caught here, so a class that cannot be started throws to the caller, unlike
        // openBrowser.
        context.startActivity(intent);
    }

    /**
     * Opens the URL in a browser; empty or invalid URLs are ignored.
     */
    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Both handlers hand the text to NoOpUtil, which discards it, so a missing browser or
            // an unusable URI ends silently.
            NoOpUtil.noOp(e.toString());
        } catch (Exception e) {
            NoOpUtil.noOp(e.toString());
        }
    }
}
