/*
 * Logs in with a password for the phone number handed to this screen through NavigationUtils.
 * initData ends the screen at once when no number is present; otherwise it binds the password
 * field, confirm button and forgot-password link. A confirm click runs login, which checks the
 * trimmed password and calls ApiClient.login. On success it closes this page, the binding-login
 * and account-management pages, and posts a LogoutEvent over EventBus.
 */
package com.brilaria.xwyd.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseApplication;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.event.LogoutEvent;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.EditTextUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private EditText passwordInput;// 密码
    private TextView confirmButton;// 确认
    private TextView forgetPasswordView;// 忘记密码
    private String mobile;// 手机号码

    @Override
    protected void initData() {
        super.initData();
        mobile = NavigationUtils.getPhone(this);
        // Returning before the views are bound means no click listener is ever set, so login can
        // never run with an empty mobile.
        if (TextUtils.isEmpty(mobile)) {
            finish();
            return;
        }
        passwordInput = findViewById(R.id.et_password_login);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        forgetPasswordView = findViewById(R.id.tv_forget_password);
        forgetPasswordView.setOnClickListener(this);
        EditTextUtils.restrictInput(passwordInput);
        showLoadingDialog("正在登录...");
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.binding_login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                login();
                break;
            case R.id.tv_forget_password:
                // The same mobile is passed on, so the forgot-password screen works on the number
                // this screen was opened with.
                NavigationUtils.openForgetPassword(this, mobile);
                break;
        }
    }

    /**
     * 校验密码并提交登录
     */
    private void login() {
        String pwd = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLongToast(this, "请输入密码");
            return;
        }
        // Length is checked after trimming, so " abc12 " becomes "abc12", five characters, and is
        // rejected with the six-character prompt.
        if (pwd.length() < 6) {
            ToastUtils.showLongToast(this, "请至少输入6位密码");
            return;
        }
        showLoadingDialog();
        ApiClient.login(this, mobile, pwd, new ResponseCallback2() {
            @Override
            public void onSuccess(Response responseObj) {
                ToastUtils.showLongToast(LoginActivity.this, getString(R.string.login_success));
                // 结束当前页面
                BaseApplication.getInstance().finishTopActivity();
                // 结束绑定登录页面
                BaseApplication.getInstance().finishActivitiesByClass(BindingLoginActivity.class);
                // 结束账号管理页面
                BaseApplication.getInstance().finishActivitiesByClass(AccountManagementActivity.class);
                // Any EventBus subscriber to LogoutEvent reacts to this successful login.
                EventBus.getDefault().post(new LogoutEvent());// 发送当前用户退出成功事件
            }

            @Override
            public void onFailure(Throwable error) {
                // The failure path dismisses the dialog and shows the login-failed toast itself,
                // besides returning the same string from getFailMessage.
                dismissLoadingDialog();
                ToastUtils.showLongToast(LoginActivity.this, getString(R.string.login_fail));
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            protected void onCancel() {
                // The base callback's cancel handling runs first, then the dialog is dismissed.
                super.onCancel();
                dismissLoadingDialog();
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.login_fail);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleBackgroundColor() {
        return android.R.color.transparent;
    }

    @Override
    protected int getLayoutType() {
        return LAYOUT_FRAMELAYOUT;
    }
}
