/*
 * Collects a verification code and a new password for the phone number handed to this screen, then
 * submits them to bind the account. initData reads the phone and closes the screen at once if it
 * is empty. Otherwise it builds a one-minute countdown and requests a code right away. Tapping the
 * code button requests another code. Tapping bind runs validateAndBind, which stores the code and
 * the confirmed password in fields that bindAccount then sends. While the countdown runs the code
 * button is disabled, and onDestroy cancels the countdown.
 */
package com.brilaria.xwyd.activity.my;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.ResourceUtil;
import com.brilaria.xwyd.util.ToastUtils;

/**
 * 绑定/注册
 */

public class RegisterActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private EditText etVerifyCode;
    private EditText etPasswordSetting;
    private EditText etPasswordConfirm;

    private TextView btnGetCode;
    /**
     * Created once in initData, started on each code request, and cancelled and cleared in
     * onDestroy. It stays null if the screen finished early for lack of a phone.
     */
    private VerifyCodeTimer codeTimer;

    private String phone;
    /**
     * Set by validateAndBind just before it calls bindAccount, which reads this and
     * confirmPassword, so bindAccount depends on that validation pass having run first.
     */
    private String verifyCode;
    private String confirmPassword;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.binding_login);
    }

    @Override
    protected int getTitleBackgroundColor() {
        return R.color.transparent;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getLayoutType() {
        return LAYOUT_FRAMELAYOUT;
    }

    @Override
    protected void initData() {
        super.initData();

        etVerifyCode = findViewById(R.id.et_verify_code);
        etPasswordSetting = findViewById(R.id.et_password_setting);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);

        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.btn_binding).setOnClickListener(this);

        // An empty phone leaves no number to send a code to, so the screen closes before the timer
        // is built or any request goes out.
        phone = NavigationUtils.getPhone(this);
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        // 1 * 60 * 1000 = 60000 ms in total with a tick every 1000 ms, so the button counts down
        // through the seconds until onFinish re-enables it.
        if (codeTimer == null) codeTimer = new VerifyCodeTimer(1 * 60 * 1000, 1 * 1000);
        sendVerifyCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_get_code:
                sendVerifyCode();
                break;
            case R.id.btn_binding:
                validateAndBind();
                break;
        }
    }

    private void sendVerifyCode() {
        // The countdown starts before the request and nothing stops it on failure, so the button
        // stays disabled for the full minute whatever the result.
        if (codeTimer != null) codeTimer.start();

        showLoadingDialog("验证码获取中...");
        showLoadingDialog();
        // Passes 1 as the third argument, where the replace-login screen passes 2 to the same
        // call.
        ApiClient.sendVerifyCode(this, phone, 1, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.show(RegisterActivity.this, getString(R.string.send_verify_code_success));
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.send_verify_code_fail);
            }

            @Override
            public void onDataError() {
                // Data errors and thrown errors both close the dialog, but only a thrown error
                // shows the failure toast here.
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.show(RegisterActivity.this, getString(R.string.send_verify_code_fail));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks the form in field order and stops at the first problem with a toast. bindAccount
     * is called only when every check passes. Lengths are minimums only, so a 7-character code
     * passes.
     */
    private void validateAndBind() {
        this.verifyCode = etVerifyCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(this, "请输入验证码");
            return;
        }
        if (verifyCode.length() < 6) {
            ToastUtils.show(this, "请输入6位验证码");
            return;
        }
        String password = etPasswordSetting.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, "请设置密码");
            return;
        }
        if (password.length() < 6) {
            ToastUtils.show(this, "请至少输入6位密码");
            return;
        }
        confirmPassword = etPasswordConfirm.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.show(this, "请确认密码");
            return;
        }
        if (confirmPassword.length() < 6) {
            ToastUtils.show(this, "请至少输入6位确认密码");
            return;
        }
        // Reached only once both fields have at least 6 characters. equals is an exact match, so
        // case and trailing spaces count.
        if (!confirmPassword.equals(password)) {
            ToastUtils.show(this, "前后密码不一致");
            return;
        }

        bindAccount();
    }

    private void bindAccount() {
        showLoadingDialog("绑定中...");
        showLoadingDialog();
        // confirmPassword is sent as the password. The check above guarantees it is identical to
        // the text in the setting field.
        ApiClient.bindAccount(this, phone, verifyCode, confirmPassword, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.show(RegisterActivity.this, getString(R.string.binding_success));
                // Closes the screen after the success toast. This method does not itself dismiss
                // the loading dialog.
                finish();
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.binding_fail);
            }

            @Override
            public void onDataError() {

            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.show(RegisterActivity.this, getString(R.string.binding_fail));
            }

            @Override
            public void onStart() {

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

        // Cancelling stops further onTick and onFinish calls that would keep writing to btnGetCode
        // after the screen is gone. The null check covers the early finish in initData.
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
            // Shows whole seconds left, truncated, so 59400 ms becomes 59. The string resource
            // receives that number as its format argument.
            btnGetCode.setText(String.format(ResourceUtil.getString(RegisterActivity.this, R.string.is_can_get_verification_code), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btnGetCode.setEnabled(true);
            btnGetCode.setText(ResourceUtil.getString(RegisterActivity.this, R.string.get_verification_code));
        }
    }
}
