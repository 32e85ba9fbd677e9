/*
 * Drives the account screens end to end under Robolectric against the test server, through the
 * app's own activities and request layer. submit types field pairs, clicks a button and compares
 * the resulting toast. code waits for the "sent" toast, then reads the verification code the
 * server logged. person fetches the device profile, so a test can check what the server now holds.
 * loggedInAccountPage chains a login and the account page for the tests that need a signed-in
 * user. State on the server is reset before each test by AppTest.
 */
package com.brilaria.xwyd;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brilaria.xwyd.activity.my.*;
import com.brilaria.xwyd.model.PersonInfoModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.brilaria.xwyd.R.id.*;
import static com.brilaria.xwyd.standin.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

public class AccountTest extends AppTest {
    /**
     * PHONE is the user the server already knows, with password 123456; NEW is unregistered and
     * becomes bound by the tests that use it.
     */
    static final String PHONE = "13800000000", NEW = "13900000001";

    /**
     * Starts the activity with the "phone" extra the pages read, and runs it through the full
     * setup lifecycle so it is resumed and ready for clicks.
     */
    static <T extends Activity> T open(Class<T> cls, String phone) {
        return Robolectric.buildActivity(cls, new Intent(getApplication(), cls).putExtra("phone", phone)).setup().get();
    }

    /** Types the fields (id, text, ...), clicks the button and checks the toast it leads to. */
    static void submit(Activity a, int button, String toast, Object... fields) {
        // fields alternates a view id and its text, so an odd count would throw. Fields left out
        // of a later call keep the text from an earlier one.
        for (int i = 0; i < fields.length; i += 2) ((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        // Clearing the toast first keeps a message from an earlier step from being taken as this
        // click's answer.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // Server replies arrive asynchronously, so the check waits up to 10 s for any toast before
        // comparing it.
        if (ShadowToast.getTextOfLatestToast() == null) waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the page's "code sent" toast; the code itself is in the stand-in's log. */
    private static String code(String phone, int type) {
        assertTrue(waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The tests pass type 1 on the register page, 2 on rebinding and 3 on password retrieval,
        // matching the request each page sends.
        return server.lastVerifyCode(phone, type);
    }

    /** This device's profile, through the app's request layer. */
    private static PersonInfoModel person() {
        // A one-element array lets the anonymous callback hand the reply back to this method.
        Response[] r = new Response[1];
        ApiClient.getPersonInfo(getApplication(), new ResponseCallback2() {
            public void onSuccess(Response response) { r[0] = response; }
        });
        waitUntil(() -> r[0] != null, 10000);
        return JsonUtils.fromJson(r[0].getData(), PersonInfoModel.class);
    }

    /** Logs the seeded user in and opens account management as the my tab does. */
    private static AccountManagementActivity loggedInAccountPage() {
        // Logs in with the known user's password; the success toast shows the login reply was
        // handled before the profile is fetched.
        submit(open(LoginActivity.class, PHONE), btn_confirm, "登录成功", et_password_login, "123456");
        Intent intent = new Intent(getApplication(), AccountManagementActivity.class).putExtra("personInfo", person());
        AccountManagementActivity am = Robolectric.buildActivity(AccountManagementActivity.class, intent).setup().get();
        assertEquals("更换绑定", ((TextView) am.findViewById(tv_binding_login)).getText().toString());
        // The page masks the middle four digits: 13800000000 is shown as 138****0000.
        assertEquals("138****0000", ((TextView) am.findViewById(tv_phone_number)).getText().toString());
        return am;
    }

    @Test
    public void bindingLoginRoutesByPhone() {
        BindingLoginActivity page = Robolectric.buildActivity(BindingLoginActivity.class).setup().get();
        // Seven digits are refused before any request, by the length check.
        submit(page, btn_next_step, "请输入11位手机号码", et_phone_number, "1390000");
        for (String phone : new String[]{NEW, PHONE}) {
            ((EditText) page.findViewById(et_phone_number)).setText(phone);
            page.findViewById(btn_next_step).performClick();
            // An unregistered number routes to registration and a known one to login; either page
            // must receive the typed number.
            Class<? extends Activity> next = phone.equals(NEW) ? RegisterActivity.class : LoginActivity.class;
            assertEquals(phone, NavigationUtils.getPhone(follow(next, 10000)));
            if (next == RegisterActivity.class) code(NEW, 1); // its code request must answer in this test, not the next
        }
    }

    @Test
    public void registerRefusesMistakesThenBindsNewPhone() {
        RegisterActivity page = open(RegisterActivity.class, NEW);
        // Opening the page already requests a code, so the first "sent" toast belongs to this
        // page.
        String code = code(NEW, 1);
        TextView getCode = page.findViewById(btn_get_code);
        // The countdown reads 50 to 59 seconds just after sending, with the button disabled until
        // it ends.
        assertTrue(getCode.getText().toString().matches("5\\d秒后重新获取") && !getCode.isEnabled());
        submit(page, btn_binding, "请输入验证码");
        // Picks a code sure to differ from the real one; the 5-character password is refused
        // before the code is ever checked.
        submit(page, btn_binding, "请至少输入6位密码", et_verify_code, code.equals("000000") ? "111111" : "000000", et_password_setting, "abc12");
        submit(page, btn_binding, "前后密码不一致", et_password_setting, "abc123", et_password_confirm, "abc124");
        // Only the confirmation is retyped; with local checks now passing, the server rejects the
        // wrong code.
        submit(page, btn_binding, "验证码错误", et_password_confirm, "abc123");
        submit(page, btn_binding, "绑定成功", et_verify_code, code);
        assertTrue(page.isFinishing());
        assertEquals(NEW, person().getPhone());
    }

    @Test
    public void forgottenPasswordIsResetThenLoginWorks() {
        LoginActivity login = open(LoginActivity.class, PHONE);
        login.findViewById(tv_forget_password).performClick();
        RetrievePasswordActivity page = follow(RetrievePasswordActivity.class, 5000);
        // code(PHONE, 3) is evaluated before submit runs, so it waits for the "sent" toast before
        // submit clears toasts and types.
        submit(page, btn_confirm, "新密码设置成功", et_verify_code, code(PHONE, 3), et_password_setting, "654321", et_password_confirm, "654321");
        assertTrue(page.isFinishing());
        // The login page stays open underneath; reusing it proves the new password replaced
        // 123456.
        submit(login, btn_confirm, "登录成功", et_password_login, "654321");
    }

    @Test
    public void rebindingChangesThePhone() {
        AccountManagementActivity am = loggedInAccountPage();
        am.findViewById(layout_binding_login).performClick();
        RepalceBindingActivity step1 = follow(RepalceBindingActivity.class, 5000);
        // Rebinding to the number already bound is refused before a code is sent.
        submit(step1, btn_next_step, "此手机号已存在，无需换绑", et_phone_number, PHONE);
        ((EditText) step1.findViewById(et_phone_number)).setText(NEW);
        step1.findViewById(btn_next_step).performClick();
        RepalceLoginActivity step2 = follow(RepalceLoginActivity.class, 10000);
        submit(step2, btn_confirm, "换绑成功", et_verify_code, code(NEW, 2), et_password_login, "123456");
        // A successful rebind closes both the second step and the account page that started it.
        assertTrue(step2.isFinishing() && am.isFinishing());
        assertEquals(NEW, person().getPhone());
    }

    @Test
    public void passwordChangeChecksOldPassword() {
        loggedInAccountPage().findViewById(layout_replace_password).performClick();
        RepalcePasswordActivity page = follow(RepalcePasswordActivity.class, 5000);
        // The 5-digit new password fails the local length check before the wrong old password
        // reaches the server.
        submit(page, btn_confirm, "请至少输入6位新密码", et_old_password, "111111", et_new_password, "65432");
        submit(page, btn_confirm, "原密码错误", et_new_password, "654321");
        submit(page, btn_confirm, "密码更换成功", et_old_password, "123456");
        assertTrue(page.isFinishing());
    }

    @Test
    public void logoutLogsTheDeviceOut() {
        AccountManagementActivity am = loggedInAccountPage();
        submit(am, btn_logout, "退出登录成功");
        assertTrue(am.isFinishing());
        // An is_login of 0 in the fetched profile shows the server itself recorded the logout.
        assertEquals(0, person().getIs_login());
    }

    @Test
    public void inviteCodeIsTakenOnce() {
        InviteCodeActivity page = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        submit(page, btn_confirm, "请填写邀请码");
        submit(page, btn_confirm, "邀请码提交成功", et_invite_code, "XWYD2024");
        assertTrue(page.isFinishing());
        // A fresh page instance shows that the refusal comes from the server remembering the code,
        // not from page state.
        page = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        submit(page, btn_confirm, "已填写过邀请码", et_invite_code, "XWYD2024");
    }
}
