/*
 * Runs the launch screen: it shows a cached open-screen ad if one was saved, checks on a
 * background thread whether the current API host answers a ping, and if not tries the saved backup
 * hosts and then a host list fetched from the server, switching the global Retrofit base URL to
 * the first host that answers. Background work reports back through SplashHandler: message 1 asks
 * for the server host list and message 2 moves on. Moving on starts a three-second countdown when
 * a local ad file exists, or goes straight to the main screen otherwise. Tapping the ad either
 * marks its link to open on exit or starts an APK download, and onDestroy cancels the timer and
 * drops the handler so late results are ignored.
 */
package com.brilaria.xwyd.activity.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseActivity;
import com.brilaria.xwyd.base.BaseApplication;
import com.brilaria.xwyd.model.OpenScreenAd;
import com.brilaria.xwyd.model.UrlListResponse;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ApiConfig;
import com.brilaria.xwyd.net.UrlListCallback;
import com.brilaria.xwyd.service.DownloadApkService;
import com.brilaria.xwyd.util.ConfigPrefs;
import com.brilaria.xwyd.util.IntentUtil;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.NetworkUtil;
import com.brilaria.xwyd.util.ResourceUtil;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.NetworkImageView;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * APP启动广告
 */
public class SplashActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private SplashCountDownTimer countDownTimer = null;
    private NetworkImageView splashImage;
    private TextView skipButton;
    private SplashHandler handler;
    /**
     * Set only when the cached ad's local file exists; proceedAfterSplash uses it to choose
     * between the countdown and entering the main screen at once.
     */
    private boolean hasLocalAd = false;
    /**
     * Set by tapping a type "0" ad; the tap itself does not navigate, and enterMainScreen later
     * opens jumpUrl instead of MainActivity when the countdown ends or skip is pressed.
     */
    private boolean openWebPage = false;
    /**
     * Kept in fields because the permission callbacks do not carry them; onPermissionsGranted
     * reads them to start the pending download.
     */
    private String jumpUrl, adName;

    class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes only from DomainCheckTask when no saved backup host answered;
            // message 2 comes from either ping path once a host is chosen or the search is
            // exhausted.
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:         //Because the current domain is unavailable, we query and ping the alternate domains.
                    requestDomainList();
                    break;
                case 2:         //If the current domain is available, or if no available domain was found in the previous step, proceed to the ad countdown or the main screen.
                    proceedAfterSplash();
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).reset().hideBar(BarHide.FLAG_HIDE_BAR).init();
        // Three seconds in total, ticking every second, and started only by proceedAfterSplash.
        countDownTimer = new SplashCountDownTimer(3 * 1000, 1000);
        splashImage = findViewById(R.id.img_splash);
        skipButton = findViewById(R.id.btn_skip);
        // The skip button stays hidden until the first countdown tick, so it never shows when
        // there is no local ad.
        skipButton.setVisibility(View.GONE);
        splashImage.setLocalImage(R.mipmap.img_splash);
        handler = new SplashHandler();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Runs before the domain check so hasLocalAd is known by the time proceedAfterSplash runs.
        loadCachedAd();
        skipButton.setOnClickListener(this::onSkipClick);
        // Stays up until proceedAfterSplash dismisses it.
        showLoadingDialog("线路优化中...");
        checkDomains();
    }

    private void checkDomains() {
        new Thread(new DomainCheckTask()).start();
    }

    private void loadCachedAd() {
        OpenScreenAd openScreenAd;
        String adJsonData = ConfigPrefs.getOpenScreenAdJson(this);
        if (!TextUtils.isEmpty(adJsonData)) {
            openScreenAd = JsonUtils.fromJson(adJsonData, OpenScreenAd.class);
            if (openScreenAd != null) {
                String localPath = openScreenAd.getLocal_path();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        hasLocalAd = true;
                        splashImage.setFile(file);
                    }
                }
                // Attached whenever the cached JSON parses, even if the image file is missing and
                // the default splash image is still showing.
                splashImage.setOnClickListener(v -> onAdClicked(openScreenAd, v));
            }
        }
    }

    private void onSkipClick(View v) {
        countDownTimer.cancel();
        enterMainScreen();
    }

    private void onAdClicked(OpenScreenAd openScreenAd, View view) {
        String adId = openScreenAd.getId();
        if (!TextUtils.isEmpty(adId)) trackAdClick(adId);
        String type = null;
        if (openScreenAd.getType() != null) {
            type = openScreenAd.getType();
            jumpUrl = openScreenAd.getJump_url();
            if (!TextUtils.isEmpty(jumpUrl)) {
                // Only types "0" and "1" with a non-empty jump URL do anything beyond the click
                // report; other types are tracked and otherwise ignored.
                if (type.equals("0")) {
                    openWebPage = true;
                } else if (type.equals("1")) {
                    adName = openScreenAd.getName();
                    checkPermissionAndDownload(jumpUrl, adName);
                }
            }
        }
    }

    private void trackAdClick(String adId) {
        ApiClient.reportAdClick(SplashActivity.this, adId, null);
    }

    private void checkPermissionAndDownload(String downloadUrl, String adName) {
        String pkName = "com.android.providers.downloads";
        int enabledSetting = getPackageManager().getApplicationEnabledSetting(pkName);
        // Downloads go through the system download provider, so if that package is disabled in any
        // of these three ways, the user is sent to its settings screen instead.
        if (enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            // Before Android M, storage permission is granted at install time, so no runtime
            // request is needed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startDownloadService(downloadUrl, adName);
                return;
            }
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                startDownloadService(downloadUrl, adName);
            } else {
                // The result arrives in onRequestPermissionsResult, which hands it to
                // EasyPermissions, which then calls onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, "惜文下载需要写文件权限", 1000, perms);
            }
        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.tips)).setMessage("系统下载管理器被禁止，需手动打开").setPositiveButton(getString(R.string.confirm), (dialog, which) -> openAppSettings(pkName, dialog, which)).setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which)).create().show();
        }
    }

    private void openAppSettings(String pkName, DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + pkName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            startDownloadService(jumpUrl, adName);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.showLongToast(this, "已拒绝开启写权限，停止下载");
    }

    private void startDownloadService(String downloadUrl, String adName) {
        Intent downloadIntent = new Intent(this, DownloadApkService.class);
        downloadIntent.putExtra("download_url", downloadUrl);
        downloadIntent.putExtra("name", adName);
        startService(downloadIntent);
    }

    private void requestDomainList() {
        ApiClient.getUrlList(this, new UrlListCallback() {
            @Override           //Obtain the domain list
            public void onSuccess(UrlListResponse response) {
                // Pinging blocks, so it runs on its own thread, and the outcome returns to the UI
                // thread through the handler.
                new Thread(() -> pingHosts(response)).start();
            }

            //Ping the domains in the order of the list and switch to the first one that is available.
            private void pingHosts(UrlListResponse response) {
                List<String> hosts = response.getHost();
                for (int i = 0; i < hosts.size(); i++) {
                    Uri hostUri = Uri.parse(hosts.get(i));
                    String host = hostUri.getAuthority();
                    String scheme = hostUri.getScheme();
                    if (NetworkUtil.ping(host)) {
                        ApiConfig.host = host;
                        ApiConfig.baseUrl = scheme + "://" + ApiConfig.host + "/";
                        RetrofitUrlManager.getInstance().setGlobalDomain(ApiConfig.baseUrl);
                        sendToHandler(2);
                        return;
                    }
                }
                // If no listed host answers, the splash still moves on with the current host
                // unchanged.
                sendToHandler(2);
            }

            @Override           //Failed to obtain the domain list.
            public void onError(Throwable error) {
                // A failed list request skips the ping step and moves straight on.
                proceedAfterSplash();
            }

            @Override
            public void onFailure() {
                proceedAfterSplash();
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void enterMainScreen() {
        if (!openWebPage) {
            IntentUtil.startActivity(this, MainActivity.class);
        } else {
            NavigationUtils.startWebPage(this, jumpUrl, "splash");
        }
        BaseApplication.getInstance().finishTopActivity();
    }

    private void proceedAfterSplash() {
        // Closes the "线路优化中..." dialog opened in initListeners, on every path out of the host
        // search.
        dismissLoadingDialog();
        if (hasLocalAd) {
            if (null != countDownTimer) {
                countDownTimer.start();
            }
        } else {
            enterMainScreen();
        }
    }

    private class SplashCountDownTimer extends CountDownTimer {

        SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            skipButton.setVisibility(View.VISIBLE);
            // Rounds the remaining time up to whole seconds: 2999 ms gives (2998 / 1000) + 1 = 3,
            // 2000 ms gives 1 + 1 = 2, and 999 ms gives 0 + 1 = 1.
            int secondsRemain = (int) ((millisUntilFinished - 1) / 1000);
            String skipText = String.format(ResourceUtil.getString(SplashActivity.this, R.string.skip_time), secondsRemain + 1);
            skipButton.setText(skipText);
        }

        @Override
        public void onFinish() {
            enterMainScreen();
        }
    }

    // The ping threads may finish after onDestroy has cleared the handler.
    private void sendToHandler(int what) {
        // Copies the field first so the null check and the send use the same reference even if
        // onDestroy clears the field in between.
        SplashHandler h = handler;
        if (h != null) h.sendEmptyMessage(what);
    }

    private class DomainCheckTask implements Runnable {
        @Override
        public void run() {
            // Tries the current host first; if it fails, tries the comma-separated backup hosts
            // from preferences in order, and sends message 1 only when none of them answers.
            if (!NetworkUtil.ping(ApiConfig.host)) {
                String backupHosts = ConfigPrefs.getBackupHosts(SplashActivity.this);
                String[] domains = backupHosts.split(",");
                for (String domain : domains) {
                    Uri domainUri = Uri.parse(domain);
                    if (NetworkUtil.ping(domainUri.getAuthority())) {
                        ApiConfig.host = domainUri.getAuthority();
                        ApiConfig.baseUrl = domainUri.getScheme() + "://" + ApiConfig.host + "/";
                        RetrofitUrlManager.getInstance().setGlobalDomain(ApiConfig.baseUrl);
                        sendToHandler(2);
                        return;
                    }
                }
                sendToHandler(1);
            } else {
                sendToHandler(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Removing pending messages and clearing the field keeps a late ping result from starting
        // navigation after the screen is destroyed.
        if(handler != null){
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

}
