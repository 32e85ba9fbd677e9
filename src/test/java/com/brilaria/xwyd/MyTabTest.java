/*
 * Exercises MainActivity's profile tab and the pages it links to: cache size and clearing, the
 * update check, the rows that launch share, group, feedback, notice and history pages, account
 * management, login validation and feedback submission. openMyTab must run first in the tab tests,
 * because it sets my, the MyFragment root view that text and click read from. It also empties
 * Robolectric's started-activity queue, so click returns only the intent that its own click
 * caused. Toasts are read from ShadowToast, and asynchronous results are polled with waitUntil.
 */
package com.brilaria.xwyd;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.activity.my.*;
import com.brilaria.xwyd.fragment.my.MyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static com.brilaria.xwyd.AccountTest.*;
import static com.brilaria.xwyd.R.id.*;
import static com.brilaria.xwyd.standin.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTest {
    /**
     * Root view of the MyFragment; it stays null until openMyTab runs.
     */
    private View my;

    /** MainActivity on tab 3, with the logged-out profile loaded. */
    private void openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab strip is found by structure: the parent of ll_top, then its first child (a
        // column), whose third child is the TabLayout. A change to that layout breaks this lookup.
        ViewGroup column = (ViewGroup) ((ViewGroup) main.findViewById(ll_top).getParent()).getChildAt(0);
        ((TabLayout) column.getChildAt(2)).getTabAt(3).select();
        // If several MyFragment instances were attached, the last one listed would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragment) my = f.getView();
        // The logged-out baseline is a name starting with 游客 and an empty phone field. The login
        // test later checks both change.
        assertTrue(waitUntil(() -> text(tv_login_name).startsWith("游客"), 10000));
        assertEquals("", text(tv_phone_number));
        while (shadowOf(getApplication()).getNextStartedActivity() != null) ;
    }

    private String text(int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        my.findViewById(id).performClick();
        // Because openMyTab emptied the queue, this is the intent from this click, or null if the
        // click launched nothing.
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        try (FileOutputStream out = new FileOutputStream(getApplication().getCacheDir() + "/x.bin")) {
            // 4096 bytes in the cache directory is enough for the size to be shown in KB.
            out.write(new byte[4096]);
        }
        openMyTab();
        assertTrue(waitUntil(() -> text(tv_cache_size).endsWith("KB"), 5000));
        my.findViewById(layout_clear_cache).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // After clearing, the size reads 0.0B, with no leftover bytes counted.
        assertTrue(waitUntil(() -> text(tv_cache_size).equals("0.0B"), 5000));
    }

    @Test
    public void currentVersionRowChecksForUpdate() {
        openMyTab();
        assertEquals("当前版本 1.0.0", text(tv_version_name));
        // The reset stops an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        my.findViewById(layout_cur_version).performClick();
        assertTrue(waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void rowsOpenTheirPages() {
        openMyTab();
        Intent share = click(layout_my_share);
        // Share is wrapped in a chooser whose EXTRA_INTENT carries the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent group = click(layout_official_group);
        // Action and data are joined into one string, so a failure reports both at once.
        assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "page/group.html", group.getAction() + " " + group.getData());
        assertEquals(FeedbackActivity.class.getName(), click(layout_feedback).getComponent().getClassName());
        assertEquals(NoticeMsgActivity.class.getName(), click(layout_msg).getComponent().getClassName());
        assertEquals(ReadHistoryActivity.class.getName(), click(layout_read_history).getComponent().getClassName());
        // logged out: account management offers binding only
        my.findViewById(layout_account_management).performClick();
        AccountManagementActivity am = follow(AccountManagementActivity.class, 5000);
        assertEquals("绑定登录", ((TextView) am.findViewById(tv_binding_login)).getText().toString());
        // Logged out, neither the change-password row nor the logout row may be shown.
        assertFalse(am.findViewById(layout_replace_password).isShown() || am.findViewById(layout_logout).isShown());
        am.findViewById(layout_binding_login).performClick();
        follow(BindingLoginActivity.class, 5000);
    }

    @Test
    public void loginRefusesBadPasswordsThenRefreshesProfile() {
        openMyTab();
        LoginActivity login = open(LoginActivity.class, PHONE);
        // The same LoginActivity sees three attempts: a five-character password is refused, then a
        // wrong six-character one, then the accepted one. Only the last closes the page.
        submit(login, btn_confirm, "请至少输入6位密码", et_password_login, "12345");
        submit(login, btn_confirm, "密码错误", et_password_login, "654321");
        submit(login, btn_confirm, "登录成功", et_password_login, "123456");
        assertTrue(login.isFinishing());
        // The tab picks up the login without being reopened.
        assertTrue(waitUntil(() -> text(tv_login_name).equals("已登录"), 10000));
        assertEquals("书友0000", text(tv_phone_number));
    }

    @Test
    public void feedbackIsSent() {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty feedback is refused with a toast and nothing is sent; the final check expects
        // exactly one recorded feedback.
        submit(page, btn_submit, "请输入反馈内容");
        submit(page, btn_submit, "提交成功", et_feedback, "夜间模式太暗");
        assertTrue(page.isFinishing());
        assertEquals("[夜间模式太暗]", server.feedbacks().toString());
    }
}
