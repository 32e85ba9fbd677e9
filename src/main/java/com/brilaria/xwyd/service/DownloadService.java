/*
 * Fetches the image of the open-screen ad passed in the start intent and, once the file is fully
 * on disk, stores the ad with its local path as JSON in ConfigPrefs. onStartCommand hands each ad
 * to its own background thread, which calls downloadAd and then stopSelf with that start's id. As
 * a result, the service stops only after the thread of the latest start request has finished. Any
 * failure, such as no image URL, a non-200 reply, an I/O error or a failed rename, leaves the
 * stored JSON untouched.
 */
package com.brilaria.xwyd.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.brilaria.xwyd.model.OpenScreenAd;
import com.brilaria.xwyd.util.ConfigPrefs;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NoOpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the open-screen ad image ("open_screen_ad") into files/ad, records the file in the
 * ad and stores the ad JSON for the next splash screen, then stops.
 */
public class DownloadService extends Service {

    private static final int TIMEOUT_MS = 15000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object extra = intent != null ? intent.getSerializableExtra("open_screen_ad") : null;
        // A missing intent, a missing extra or an extra of another type stops this start at once,
        // with no download.
        if (!(extra instanceof OpenScreenAd)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        OpenScreenAd ad = (OpenScreenAd) extra;
        new Thread(() -> {
            downloadAd(ad);
            // stopSelf(startId) stops the service only if no newer start has arrived, so a running
            // download for a later start keeps it alive.
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    private void downloadAd(OpenScreenAd ad) {
        String imgUrl = ad.getImg();
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            File dir = new File(getFilesDir(), "ad");
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // The name comes from the URL, so downloading the same image URL again overwrites the
            // earlier file.
            File file = new File(dir, getFileName(imgUrl));
            File tmp = new File(dir, file.getName() + ".tmp");

            connection = (HttpURLConnection) new URL(imgUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any reply code other than 200 ends the attempt before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // Written to a temporary file first so the splash never shows a partial image.
            if (file.exists()) {
                file.delete();
            }
            // If the rename fails, the ad is not stored and the earlier JSON stays in effect.
            if (!tmp.renameTo(file)) {
                return;
            }
            // The JSON is written only after the rename, so the stored path points to the
            // complete, renamed file.
            ad.setLocal_path(file.getAbsolutePath());
            ConfigPrefs.setOpenScreenAdJson(this, JsonUtils.toJson(ad));
        } catch (Exception e) {
            NoOpUtil.noOp(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            // Used when the URL has no last path segment, for example one that is only a host; the
            // URL's hash code keeps the name stable for the same URL.
            name = "ad_" + Integer.toHexString(url.hashCode());
        }
        // Every character other than letters, digits, dot, underscore and hyphen becomes an
        // underscore, e.g. "a b+c.png" becomes "a_b_c.png".
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
