/*
 * Exercises startup through the splash screen: switching to a working API host when the configured
 * one does not answer, going on to home offline, surviving a destroyed splash while the host is
 * pinged, and showing the cached open-screen ad with its countdown, web page and APK download.
 * hostDown points ApiConfig and RetrofitUrlManager's global domain at a closed loopback port, and
 * restoreHost points them back at the test server after every test, because these static settings
 * are shared across tests. assertDownload and pressBack are also used by HomeTest.
 */
package com.brilaria.xwyd;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.activity.main.SplashActivity;
import com.brilaria.xwyd.activity.web.WebViewActivity;
import com.brilaria.xwyd.net.ApiConfig;
import com.brilaria.xwyd.service.DownloadApkService;
import com.brilaria.xwyd.service.DownloadService;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.ConfigPrefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The address of the closed port that hostDown set, kept so a test can check that the app
     * stayed on it.
     */
    private String dead;

    @After
    public void restoreHost() {
        // Runs after each test so that a dead or stalled host does not carry over through the
        // static config into the next test.
        ApiConfig.host = "127.0.0.1:" + server.port();
        ApiConfig.baseUrl = server.baseUrl();
        RetrofitUrlManager.getInstance().setGlobalDomain(server.baseUrl());
    }

    /** The app's host stops answering (a closed port); withList false: the host list too. */
    private void hostDown(boolean withList) throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at the end of the try leaves
        // that port with no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = "127.0.0.1:" + s.getLocalPort();
        }
        ApiConfig.host = dead;
        ApiConfig.baseUrl = "http://" + dead + "/";
        RetrofitUrlManager.getInstance().setGlobalDomain(ApiConfig.baseUrl);
        // Points the domain keyed github at the dead address as well, so the host list cannot be
        // fetched either.
        if (!withList) RetrofitUrlManager.getInstance().putDomain("github", ApiConfig.baseUrl);
    }

    private MainActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash moves on to MainActivity by itself; the fifteen seconds cover the host checks
        // before that.
        return AppHost.follow(MainActivity.class, 15000);
    }

    /** Home hands the ad of the line config to DownloadService, run here as the system would. */
    private String cacheOpenScreenAd() {
        // Home starts DownloadService, and Robolectric does not run started services by itself, so
        // the test builds the service from the captured intent and runs its command.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] next = new Intent[1];
        AppHost.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedService()) != null, 10000);
        assertEquals(DownloadService.class.getName(), next[0].getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, next[0]).create().startCommand(0, 1);
        // The stored ad JSON gains local_path once the ad file is saved locally.
        AppHost.waitUntil(() -> ConfigPrefs.getOpenScreenAdJson(app).contains("local_path"), 10000);
        return ConfigPrefs.getOpenScreenAdJson(app);
    }

    @Test
    public void hostDownSwitchesToFirstAnsweringHostOfHostList() throws Exception {
        hostDown(true);
        MainActivity main = launch();
        // The app moved to the test server's port, the host in the list that answers.
        assertEquals("127.0.0.1:" + server.port(), ApiConfig.host);
        // the home screen's requests go to the new host
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(main).contains("人气作家"), 10000));
    }

    @Test
    public void hostDownTriesSpareHostsSavedByHomeFirst() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitUntil(() -> !ConfigPrefs.getBackupHosts(app).isEmpty(), 10000);
        // Home saved the server's base URL as the spare host list.
        assertEquals(server.baseUrl(), ConfigPrefs.getBackupHosts(app));
        // The host list is unreachable too, so only the spare hosts saved by home can answer.
        hostDown(false);
        launch();
        assertEquals("127.0.0.1:" + server.port(), ApiConfig.host);
        assertEquals(server.baseUrl(), ApiConfig.baseUrl);
    }

    @Test
    public void noAnsweringHostListErrorOrOfflineStillProceeds() throws Exception {
        hostDown(false);
        launch();
        // No host answered, so the host stays dead, yet launch still reached home (follow would
        // fail otherwise).
        assertEquals(dead, ApiConfig.host);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        // Offline, the splash still goes on to home and shows this toast.
        assertEquals("未连接到网络，请稍候重试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingSplashWhileTheHostIsPingedDoesNotCrashThePing() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // a host whose accept queue is full: the ping waits out its time-out
        List<Socket> queued = new ArrayList<>();
        // Backlog 1: connections with a 300 ms time-out are queued until one times out, with at
        // most 8 attempts, leaving a port that accepts no further connections.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try {
                while (queued.size() < 8) {
                    queued.add(new Socket());
                    queued.get(queued.size() - 1).connect(full.getLocalSocketAddress(), 300);
                }
            } catch (SocketTimeoutException queueFull) {
                // the queue is full
            }
            ApiConfig.host = "127.0.0.1:" + full.getLocalPort();
            // Destroys the splash right away while its ping is still waiting; the four-second
            // sleep lets the ping time out afterwards.
            Robolectric.buildActivity(SplashActivity.class).setup().destroy();
            Thread.sleep(4000);
        } finally {
            // Restores the default handler and closes the queued sockets even when the test fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
            for (Socket socket : queued) socket.close();
        }
        // Any exception left uncaught on any thread would have been stored by the handler set
        // above.
        assertNull(crash[0]);
    }

    @Test
    public void cachedAdShowsCountdownThenHome() {
        String ad = cacheOpenScreenAd();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.btn_skip);
        assertTrue(AppHost.waitUntil(skip::isShown, 5000));
        // The countdown starts at three seconds, and home follows once it ends.
        assertEquals("跳过 3", skip.getText().toString());
        AppHost.follow(MainActivity.class, 8000);
        // ad file gone: straight on, no countdown
        assertTrue(new File(ad.replaceAll(".*\"local_path\":\"([^\"]+)\".*", "$1")).delete());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.follow(MainActivity.class, 8000);
        // Without the ad file, the skip button is never shown.
        assertFalse(splash.findViewById(R.id.btn_skip).isShown());
    }

    @Test
    public void tappingWebAdReportsClickAndOpensItsPageThenHome() {
        cacheOpenScreenAd();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.img_splash).performClick();
        WebViewActivity web = AppHost.follow(WebViewActivity.class, 8000);
        // The tap reports ad id 900 to the server and opens the ad's page.
        assertTrue(AppHost.waitUntil(() -> server.adClicks().contains("900"), 5000));
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        String page = server.baseUrl() + "page/open_ad.html";
        ShadowWebView engine = shadowOf(webView);
        assertEquals(page, engine.getLastLoadedUrl());
        engine.getWebChromeClient().onReceivedTitle(webView, "Page open_ad");
        assertTrue(AppHost.visibleTexts(web).contains("Page open_ad"));
        // a link stays inside; back goes back in the history (Robolectric's WebView keeps none), then leaves to home
        engine.pushEntryToHistory(page);
        // A link is loaded in the same WebView; together with the two history entries pushed here,
        // the first back returns to the ad page and the second finishes the activity.
        engine.getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl() + "page/next.html");
        assertEquals(server.baseUrl() + "page/next.html", engine.getLastLoadedUrl());
        engine.pushEntryToHistory(engine.getLastLoadedUrl());
        pressBack(web);
        assertEquals(page, webView.getUrl());
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());
        AppHost.follow(MainActivity.class, 5000);
    }

    @Test
    public void tappingApkAdDownloadsAfterChecks() {
        // Swaps the quoted "0" for "1" and the page link for an APK path in the stored ad, so that
        // a tap takes the download path.
        ConfigPrefs.setOpenScreenAdJson(app, cacheOpenScreenAd().replace("\"0\"", "\"1\"").replace("page/open_ad.html", "download/ad.apk"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // download manager disabled: a dialog leads to its app settings
        app.getPackageManager().setApplicationEnabledSetting(DOWNLOADS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        splash.findViewById(R.id.img_splash).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("系统下载管理器被禁止，需手动打开", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so that the button's activity start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + DOWNLOADS, settings.getDataString());
        app.getPackageManager().setApplicationEnabledSetting(DOWNLOADS, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        // no write permission: asked first; denied stops, granted downloads
        splash.findViewById(R.id.img_splash).performClick();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without write permission the tap only asks for it; the test answers with the same
        // request code 1000.
        assertEquals(perms[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        splash.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("已拒绝开启写权限，停止下载", ShadowToast.getTextOfLatestToast());
        // A denial starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(perms);
        splash.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertDownload(server.baseUrl() + "download/ad.apk", "开屏广告");
    }

    /**
     * Takes the next started service, which must be DownloadApkService, runs it by hand and checks
     * that DownloadManager received exactly one request with this URL and title.
     */
    static void assertDownload(String url, String name) {
        Application app = RuntimeEnvironment.getApplication();
        Intent apk = shadowOf(app).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), apk.getComponent().getClassName());
        Robolectric.buildService(DownloadApkService.class, apk).create().startCommand(0, 1);
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        DownloadManager.Request request = dm.getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals(name, shadowOf(request).getTitle().toString());
    }

    /**
     * Back is acted on when the key comes up after a tracked key down, so both events are sent.
     */
    static void pressBack(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
