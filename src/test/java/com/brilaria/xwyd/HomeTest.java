/*
 * Checks the main activity's shell: the bottom tab bar and its pager, exiting with a second back
 * press, the update check that shows UpdateDialog and downloads the new APK, the manual check from
 * tab 3, and sending clipboard text to the server on entry. Each test opens a fresh MainActivity
 * with open after setting the server or system state it needs.
 */
package com.brilaria.xwyd;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.dialog.UpdateDialog;
import com.brilaria.xwyd.event.LoginEvent;
import com.brilaria.xwyd.service.DownloadService;
import com.brilaria.xwyd.standin.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home tab bar (the featured tab inside the pager has a TabLayout with the same id). */
    private static TabLayout tabs(MainActivity main) {
        // Takes the last child of the pager's parent, so this relies on the bottom bar being laid
        // out after the pager in the same parent.
        ViewGroup column = (ViewGroup) main.findViewById(R.id.viewPager).getParent();
        return (TabLayout) column.getChildAt(column.getChildCount() - 1);
    }

    private static void tap(TabLayout tabs, int index) {
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
    }

    @Test
    public void startsOnFeaturedTabSwitchesOnTapAndLoginEventReturnsToFeatured() {
        MainActivity main = open();
        ViewPager pager = main.findViewById(R.id.viewPager);
        TabLayout tabs = tabs(main);
        // The pager opens on item 1, the featured tab.
        assertEquals(1, pager.getCurrentItem());
        tap(tabs, 3);
        assertEquals(3, pager.getCurrentItem());
        // Posting a LoginEvent brings the pager back to item 1 from any other tab.
        EventBus.getDefault().post(new LoginEvent());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = open();
        // The first back press only shows the toast; a second press finishes the activity.
        LaunchTest.pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        LaunchTest.pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOpensUpdateDialogWhoseButtonDownloadsTheApk() {
        // The server reports a newer version, and the storage permission is granted so that the
        // button downloads without asking first.
        server.setLatestVersion("2.0.0");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        UpdateDialog[] dialog = new UpdateDialog[1];
        AppHost.waitUntil(() -> (dialog[0] = (UpdateDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof UpdateDialog).findFirst().orElse(null)) != null, 10000);
        assertEquals("V2.0.0", ((TextView) dialog[0].findViewById(R.id.tv_version_name)).getText().toString());
        assertTrue(((TextView) dialog[0].findViewById(R.id.tv_version_content)).getText().toString().contains("新增夜间模式护眼配色"));
        // Takes the DownloadService intent that home starts on entry, so that assertDownload then
        // finds the DownloadApkService started by the button.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        dialog[0].findViewById(R.id.btn_update).performClick();
        assertFalse(dialog[0].isShowing());
        LaunchTest.assertDownload(server.baseUrl() + "download/app.apk", "惜文阅读");
    }

    @Test
    public void checkUpdateFromMyTabToastsLatestVersion() {
        MainActivity main = open();
        // Waits until entry work has started its service before switching to tab 3 and checking by
        // hand.
        AppHost.waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000);
        tap(tabs(main), 3);
        AppHost.settle(500);
        main.findViewById(R.id.layout_cur_version).performClick();
        assertTrue(AppHost.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No UpdateDialog was ever shown, since the server reports no newer version.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));
    }

    @Test
    public void clipboardShareTextIsSentOnEntry() {
        ClipData clip = ClipData.newPlainText("share", "hello");
        // The clip's second item carries the share text; the server must receive only that item.
        clip.addItem(new ClipData.Item("lanshuXWYD2024"));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
        open();
        assertTrue(AppHost.waitUntil(() -> !server.shareTexts().isEmpty(), 10000));
        // Waits a little longer so that a second send would show up, then checks that exactly one
        // text was received.
        AppHost.settle(500);
        assertEquals(Collections.singletonList("lanshuXWYD2024"), server.shareTexts());
    }
}
