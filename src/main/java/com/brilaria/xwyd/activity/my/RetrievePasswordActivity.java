/*
 * Resets a forgotten password by verification code for the account phone stored by
 * NavigationUtils. initData binds the views, closes the screen if no phone is stored, creates a
 * one-minute countdown and immediately requests a first code. Requesting a code starts
 * VerifyCodeTimer, which disables the get-code button and shows the remaining seconds until it
 * re-enables it. The confirm button runs validateAndReset, which stores the code and confirmed
 * password in fields that resetPassword then sends; onDestroy cancels the timer.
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
 * 密码找回
 */
public class RetrievePasswordActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private EditText verifyCodeEdit; // 验证码
    private EditText passwordEdit; // 密码设置
    private EditText confirmPasswordEdit; // 确认密码
    private TextView getCodeButton; // 获取验证码按钮

    /**
     * Created once in initData, then cancelled and cleared in onDestroy.
     */
    private VerifyCodeTimer countDownTimer;
    private String userAccount;
    /**
     * verifyCode and confirmPassword are filled by validateAndReset and read by resetPassword, so
     * resetPassword must only run after validation has passed.
     */
    private String verifyCode;
    private String confirmPassword;

    @Override
    protected int getLayoutType() {
        return LAYOUT_FRAMELAYOUT;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.retrieve_password);
    }

    @Override
    protected int getTitleBackgroundColor() {
        return R.color.transparent;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    protected void initData() {
        super.initData();

        verifyCodeEdit = findViewById(R.id.et_verify_code);
        passwordEdit = findViewById(R.id.et_password_setting);
        confirmPasswordEdit = findViewById(R.id.et_password_confirm);
        getCodeButton = findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        // 确定按钮
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // Read after the click listeners are set. When it is empty, the screen finishes before the
        // timer exists and before any code is requested.
        userAccount = NavigationUtils.getPhone(this);
        if (TextUtils.isEmpty(userAccount)) { // 用户没有登录
            finish();
            return;
        }

        // 倒计时器
        if (countDownTimer == null) {
            // 60000 ms in total with a tick every 1000 ms gives a one-minute wait between code
            // requests.
            countDownTimer = new VerifyCodeTimer(60000, 1000);
        }

        // 获取验证码
        sendVerifyCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) { // 确定按钮
            validateAndReset();
        } else if (id == R.id.btn_get_code) { // 获取验证码按钮
            sendVerifyCode();
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        // The countdown starts before the request is made and runs whatever the outcome. The null
        // check covers calls made before initData has created the timer.
        if (countDownTimer != null) {
            countDownTimer.start();
        }

        showLoadingDialog("验证码获取中...");
        showLoadingDialog();

        // userAccount is the phone that receives the code, and the result is reported to the user
        // only by toast.
        ApiClient.sendVerifyCode(this, userAccount, 3, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.showLongToast(RetrievePasswordActivity.this, getString(R.string.send_verify_code_success));
            }

            @Override
            public void onError(Throwable exception) {
                dismissLoadingDialog();
                ToastUtils.showLongToast(RetrievePasswordActivity.this, getString(R.string.send_verify_code_fail));
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.send_verify_code_fail);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 验证数据
     */
    private void validateAndReset() {
        // 验证码
        verifyCode = verifyCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showLongToast(this, "请输入验证码");
            return;
        }
        // Only a minimum of six characters is enforced, so longer input also passes this check.
        if (verifyCode.length() < 6) {
            ToastUtils.showLongToast(this, "请输入6位验证码");
            return;
        }

        // 密码设置
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLongToast(this, "请设置密码");
            return;
        }
        if (password.length() < 6) {
            ToastUtils.showLongToast(this, "请至少输入6位密码");
            return;
        }

        // 确认密码
        confirmPassword = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showLongToast(this, "请确认密码");
            return;
        }
        if (confirmPassword.length() < 6) {
            ToastUtils.showLongToast(this, "请至少输入6位确认密码");
            return;
        }

        // The comparison runs after both length checks, so a mismatch is only reported once each
        // field has at least six characters.
        if (!confirmPassword.equals(password)) {
            ToastUtils.showLongToast(this, "前后密码不一致");
            return;
        }

        resetPassword();
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        showLoadingDialog("密码找回中...");
        showLoadingDialog();
        // confirmPassword is sent, and it equals the typed password after the equality check in
        // validateAndReset.
        ApiClient.resetPassword(this, userAccount, verifyCode, confirmPassword, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.showLongToast(RetrievePasswordActivity.this, getString(R.string.new_pwd_setting_success));
                finish();
            }

            @Override
            public void onError(Throwable exception) {
                dismissLoadingDialog();
                ToastUtils.showLongToast(RetrievePasswordActivity.this, getString(R.string.new_pwd_setting_fail));
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.new_pwd_setting_fail);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 验证码倒计时
     */
    class VerifyCodeTimer extends CountDownTimer {

        /**
         * Total duration and tick interval are passed straight to CountDownTimer; initData uses
         * 60000 and 1000.
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 按截止时间的间隔回调接口
            getCodeButton.setEnabled(false);
            // The label receives whole seconds by integer division. With 45300 ms left, it shows
            // 45.
            getCodeButton.setText(String.format(ResourceUtil.getString(RetrievePasswordActivity.this, R.string.is_can_get_verification_code), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() { // 倒计时完成后调用
            // Re-enables the button and restores its original label so another code can be
            // requested.
            getCodeButton.setEnabled(true);
            getCodeButton.setText(ResourceUtil.getString(RetrievePasswordActivity.this, R.string.get_verification_code));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending onTick or onFinish calls that would otherwise update the
        // button of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
