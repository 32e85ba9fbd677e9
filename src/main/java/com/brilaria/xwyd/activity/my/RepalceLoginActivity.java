/*
 * Completes a change of the bound phone. It sends a verification code to the number passed in,
 * then submits that code with a password to replaceBinding. initData reads the phone and closes
 * the screen if it is empty. Otherwise it creates a one-minute countdown and requests the first
 * code. On success it finishes this screen and the earlier screens of the flow, then posts a
 * sticky LogoutEvent. While the countdown runs the code button is locked, and onDestroy cancels
 * it.
 */
package com.brilaria.xwyd.activity.my;

import android.os.CountDownTimer;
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
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.ResourceUtil;
import com.brilaria.xwyd.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 换绑登录方式
 */

public class RepalceLoginActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    /**
     * Null until initData finds a phone. Cancelled and cleared in onDestroy.
     */
    private VerifyCodeTimer codeTimer;

    private EditText etVerifyCode;
    private TextView btnGetCode;
    private TextView btnConfirm;

    private EditText etPassword;

    private String phone;
    /**
     * Filled by validateAndReplaceBinding right before it is sent. No other method reads it.
     */
    private String verifyCode;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.replace_binding);
    }

    @Override
    protected int getTitleBackgroundColor() {
        return android.R.color.transparent;
    }

    @Override
    protected int getLayoutType() {
        return LAYOUT_FRAMELAYOUT;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_replace_login;
    }

    @Override
    protected void initData() {
        super.initData();

        etVerifyCode = findViewById(R.id.et_verify_code);
        btnGetCode = findViewById(R.id.btn_get_code);

        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        // Starts disabled, and each countdown tick keeps it disabled. onFinish is the only place
        // that re-enables it.
        btnGetCode.setEnabled(false);

        etPassword = findViewById(R.id.et_password_login);

        phone = NavigationUtils.getPhone(this);
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        // 60000 ms with 1000 ms ticks, the same as the binding screen.
        if (codeTimer == null) codeTimer = new VerifyCodeTimer(1 * 60 * 1000, 1 * 1000);
        sendVerifyCode();
    }

    private void sendVerifyCode() {
        // Starting the countdown before the request keeps the button locked for the full minute
        // even if sending fails.
        if (codeTimer != null) codeTimer.start();

        showLoadingDialog("验证码获取中...");
        showLoadingDialog();
        // Passes 2 as the third argument, where RegisterActivity passes 1 to the same call.
        ApiClient.sendVerifyCode(this, phone, 2, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.show(RepalceLoginActivity.this, getString(R.string.send_verify_code_success));
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.send_verify_code_fail);
            }

            @Override
            public void onDataError() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.show(RepalceLoginActivity.this, getString(R.string.send_verify_code_fail));
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_get_code:
                sendVerifyCode();
                break;
            case R.id.btn_confirm:
                validateAndReplaceBinding();
                break;
        }
    }

    private void validateAndReplaceBinding() {
        this.verifyCode = etVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }
        if (verifyCode.length() < 6) {
            ToastUtils.show(this, "请输入6位验证码");
            return;
        }
        // Unlike the binding screen there is no confirmation field. The only checks are that the
        // password is non-empty and has at least 6 characters.
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请输入密码");
            return;
        }
        if (password.length() < 6) {
            ToastUtils.show(this, "请至少输入6位密码");
            return;
        }

        showLoadingDialog("换绑中...");
        showLoadingDialog();
        // Runs only after both checks pass. For example, a 5-character password shows a toast and
        // never reaches this call.
        ApiClient.replaceBinding(this, phone, verifyCode, password, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.show(RepalceLoginActivity.this, "换绑成功");
                // Through BaseApplication it calls finishTopActivity, then finishActivitiesByClass
                // for RepalceBindingActivity and AccountManagementActivity.
                BaseApplication.getInstance().finishTopActivity();
                BaseApplication.getInstance().finishActivitiesByClass(RepalceBindingActivity.class);
                BaseApplication.getInstance().finishActivitiesByClass(AccountManagementActivity.class);

                // Posted sticky, so EventBus keeps the latest LogoutEvent and also delivers it to
                // subscribers that register after this point.
                EventBus.getDefault().postSticky(new LogoutEvent());
            }

            @Override
            public String getErrorMessage() {
                return "换绑失败";
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.show(RepalceLoginActivity.this, "换绑失败");
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops ticks that would keep writing to btnGetCode after destruction.
        // codeTimer is null here when initData returned early.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    /**
     * 定义验证码获取的倒计时
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setEnabled(false);
            // Shows whole seconds left, truncated, so 30999 ms becomes 30.
            btnGetCode.setText(String.format(ResourceUtil.getString(RepalceLoginActivity.this, R.string.is_can_get_verification_code), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText(ResourceUtil.getString(RepalceLoginActivity.this, R.string.get_verification_code));
        }
    }
}
