/*
 * Starts DownloadManager jobs for APK files and opens the installer for each one that finishes.
 * onStartCommand enqueues a request and records its id in downloadIds. The
 * ACTION_DOWNLOAD_COMPLETE receiver registered in onCreate acts only on ids in that set, queries
 * the final status, and on success starts an ACTION_VIEW intent on the downloaded file's URI. The
 * service stops itself whenever downloadIds is empty, so it stays alive only while one of its own
 * downloads is pending; the receiver is unregistered in onDestroy.
 */
package com.brilaria.xwyd.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.brilaria.xwyd.util.NoOpUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an APK ("download_url", saved as "name".apk in the public Downloads dir) with the
 * system DownloadManager, opens the installer when it completes, then stops.
 */
public class DownloadApkService extends Service {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private DownloadManager downloadManager;
    /**
     * Ids of downloads this service enqueued that have not completed yet. The receiver ignores any
     * id not in this set, and stopIfIdle uses it to decide when to stop.
     */
    private final Set<Long> downloadIds = new HashSet<>();

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the broadcast carries no id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // remove both tests membership and forgets the id, so a repeated broadcast for the
            // same id is ignored.
            if (!downloadIds.remove(id)) {
                return;
            }
            if (isSuccessful(id)) {
                installApk(id);
            }
            // Runs whether or not the install started, so a failed download still lets the service
            // stop once no other ids remain.
            stopIfIdle();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent != null ? intent.getStringExtra("download_url") : null;
        String name = intent != null ? intent.getStringExtra("name") : null;
        // Nothing is enqueued when the url is missing or empty. A missing name falls back to
        // "download", which gives download.apk.
        if (!TextUtils.isEmpty(url) && downloadManager != null) {
            enqueue(url, TextUtils.isEmpty(name) ? "download" : name);
        }
        // Runs after every start, so if nothing was enqueued and no earlier download is pending,
        // the service stops at once.
        stopIfIdle();
        // The system does not restart the service after it is killed, so downloads still pending
        // at that point are not installed by it.
        return START_NOT_STICKY;
    }

    private void enqueue(String url, String name) {
        try {
            String fileName = name + ".apk";
            // An old file of the same name would make DownloadManager pick another name.
            File old = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (old.exists()) {
                old.delete();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(name);
            request.setMimeType(APK_MIME_TYPE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // The id is recorded only when enqueue returns. Any exception in this method, such as
            // a malformed URL, is swallowed and leaves the set unchanged.
            downloadIds.add(downloadManager.enqueue(request));
        } catch (Exception e) {
            NoOpUtil.noOp(e.toString());
        }
    }

    private boolean isSuccessful(long id) {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null && cursor.moveToFirst()) {
                // Any status other than STATUS_SUCCESSFUL counts as not successful. A missing row
                // or a query exception also yields false.
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                return status == DownloadManager.STATUS_SUCCESSFUL;
            }
        } catch (Exception e) {
            NoOpUtil.noOp(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    private void installApk(long id) {
        try {
            Uri uri = downloadManager.getUriForDownloadedFile(id);
            // No installer is started when the download has no file URI.
            if (uri == null) {
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, APK_MIME_TYPE);
            // NEW_TASK is required because the activity is started from a Service context. The
            // read grant lets the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (Exception e) {
            NoOpUtil.noOp(e.toString());
        }
    }

    private void stopIfIdle() {
        if (downloadIds.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped because unregisterReceiver throws when the receiver is not registered.
            unregisterReceiver(completeReceiver);
        } catch (Exception e) {
            NoOpUtil.noOp(e.toString());
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
