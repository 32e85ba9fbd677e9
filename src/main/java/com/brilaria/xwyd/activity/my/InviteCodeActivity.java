/*
 * Lets the user enter an invite code and send it to the server. initData binds the input and
 * confirm button. A confirm click runs submitInviteCode, which rejects empty input with a toast,
 * shows the loading dialog and calls ApiClient.submitInviteCode. The callback closes the screen on
 * success and dismisses the dialog on failure, completion or cancel, and getFailMessage supplies
 * the text used for failures.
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
import com.brilaria.xwyd.util.ToastUtils;

/**
 * 填写邀请码
 */
public class InviteCodeActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private TextView confirmButton;// 确定按钮
    private EditText inviteCodeInput;// 邀请码输入框

    @Override
    protected void initData() {
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        inviteCodeInput = findViewById(R.id.et_invite_code);
        showLoadingDialog("邀请码提交中...");
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.invite_code);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, so any other id falls through
        // the switch unhandled.
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitInviteCode();
                break;
        }
    }

    /**
     * 提交邀请码
     */
    private void submitInviteCode() {
        // The text is not trimmed, so input made only of spaces is not empty and is sent as is.
        String inviteCode = inviteCodeInput.getText().toString();
        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtils.showLongToast(InviteCodeActivity.this, "请填写邀请码");
            return;
        }
        showLoadingDialog();
        // The activity is passed as context, and the anonymous callback calls back into it to show
        // toasts, finish the screen and dismiss the dialog.
        ApiClient.submitInviteCode(InviteCodeActivity.this, inviteCode, new ResponseCallback2() {
            @Override
            public void onSuccess(Response responseObj) {
                ToastUtils.showLongToast(InviteCodeActivity.this, "邀请码提交成功");
                InviteCodeActivity.this.finish();
            }

            @Override
            public void onFailure(Throwable error) {
                dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }

            @Override
            public String getFailMessage() {
                return "邀请码提交失败";
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invite_code;
    }

}
