/*
 * Feedback form: submit trims the text, rejects empty input with a toast, shows a loading dialog
 * and sends the text; on success it shows a toast and closes the screen, and on error it shows a
 * failure toast and stays open.
 */
package com.brilaria.xwyd.activity.my;

import android.widget.EditText;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.ToastUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseCommonTitleActivity {

    private EditText contentEdit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }

    @Override
    protected void initData() {
        super.initData();
        contentEdit = findViewById(R.id.et_feedback);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // Whitespace-only input counts as empty, so nothing is sent.
        if (content.isEmpty()) {
            ToastUtils.showLongToast(this, "请输入反馈内容");
            return;
        }
        showLoadingDialog("提交中...");
        showLoadingDialog();
        ApiClient.submitFeedback(this, content, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                // The dialog is closed before finish() so it is gone when the screen closes;
                // onFinish dismisses it as well.
                dismissLoadingDialog();
                ToastUtils.showLongToast(FeedbackActivity.this, "提交成功");
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showLongToast(FeedbackActivity.this, "提交失败");
            }

            @Override
            public String getErrorMessage() {
                return "提交失败";
            }

            @Override
            protected void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
