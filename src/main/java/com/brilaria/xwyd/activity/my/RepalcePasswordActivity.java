/*
 * Lets a signed-in user change their password. initData reads the stored phone and closes the
 * screen if there is none; otherwise it binds the fields and wires the confirm button. A tap runs
 * submitPassword, which checks both fields locally, shows a loading dialog and sends phone, old
 * and new password through ApiClient.changePassword. The callback toasts the outcome, closes the
 * screen on success and hides the dialog on error, finish or cancel.
 */
package com.brilaria.xwyd.activity.my;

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
import com.brilaria.xwyd.util.ToastUtils;

/**
 * 修改密码
 */
public class RepalcePasswordActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private EditText oldPasswordEdit; // 旧密码
    private EditText newPasswordEdit; // 新密码
    private TextView confirmButton; // 确定按钮
    /**
     * Account phone read in initData. It is non-empty whenever the confirm button is wired,
     * because the screen finishes before wiring when the phone is empty.
     */
    private String phone = null;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.replace_password);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_repalce_password;
    }

    @Override
    protected void initData() {
        super.initData();

        phone = NavigationUtils.getPhone(this);
        // Without a phone there is no account to change, so the screen closes before any view is
        // bound, and the return keeps the click listener from being attached.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }

        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) { // 确定按钮
            submitPassword();
        }
    }

    /**
     * Each check toasts and returns early, so the request is only sent when both fields hold at
     * least six characters. For example, an old password of "12345" stops at the length check and
     * no dialog is shown.
     */
    private void submitPassword() {
        String oldPassword = oldPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showLongToast(this, "请输入旧密码");
            return;
        }
        if (oldPassword.length() < 6) {
            ToastUtils.showLongToast(this, "请至少输入6位旧密码");
            return;
        }

        String newPassword = newPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showLongToast(this, "请输入新密码");
            return;
        }
        if (newPassword.length() < 6) {
            ToastUtils.showLongToast(this, "请至少输入6位新密码");
            return;
        }

        showLoadingDialog("密码更换中...");
        showLoadingDialog();

        // The stored phone identifies the account, and the old and new passwords are sent exactly
        // as typed, with no trimming.
        ApiClient.changePassword(this, phone, oldPassword, newPassword, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.showLongToast(RepalcePasswordActivity.this, "密码更换成功");
                // On success the toast is shown first and then this screen closes.
                finish();
            }

            @Override
            public void onError(Throwable exception) {
                dismissLoadingDialog();
                ToastUtils.showLongToast(RepalcePasswordActivity.this, getString(R.string.replace_password_fail));
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.replace_password_fail);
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

}
