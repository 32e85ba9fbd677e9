/*
 * Asks for a phone number, checks its length locally, then asks the server through checkPhoneExist
 * about that number. Only a getIsExitTel value of 0 opens the replace-login screen with the
 * number. Any other value shows a toast that the number already exists, and the user stays here.
 * The loading dialog opened before the request is closed from the error, data-error and completion
 * callbacks.
 */
package com.brilaria.xwyd.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.PhoneExistModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.ToastUtils;

/**
 * 校验手机号码
 */

public class RepalceBindingActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private TextView btnNextStep;
    private EditText etPhoneNumber;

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
        return R.layout.activity_repalce_binding;
    }

    @Override
    protected void initData() {
        super.initData();

        etPhoneNumber = findViewById(R.id.et_phone_number);
        btnNextStep = findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_next_step:
                checkPhone();
                break;
        }
    }

    private void checkPhone() {
        // Declared final so the anonymous callback below can capture it for the navigation call.
        final String phoneNumber = etPhoneNumber.getText().toString();
        if (phoneNumber.isEmpty()) {
            ToastUtils.show(this, "请输入手机号码");
            return;
        }
        // Only a minimum length is enforced. A 12-character entry passes, and the content is never
        // checked for digits.
        if (phoneNumber.length() < 11) {
            ToastUtils.show(this, "请输入11位手机号码");
            return;
        }

        showLoadingDialog("更换绑定中...");
        showLoadingDialog();
        ApiClient.checkPhoneExist(this, phoneNumber, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                // If parsing yields null, neither branch below runs and onSuccess shows the user
                // no message.
                PhoneExistModel phoneExistModel = JsonUtils.fromJson(response.getData(), PhoneExistModel.class);
                if (phoneExistModel != null) {
                    // 0 is the only value that continues the flow. For example, 1 leaves the user
                    // on this screen with the "already exists" toast.
                    if (phoneExistModel.getIsExitTel() == 0)
                        NavigationUtils.startReplaceLogin(RepalceBindingActivity.this, phoneNumber);
                    else ToastUtils.show(RepalceBindingActivity.this, "此手机号已存在，无需换绑");
                }
            }

            @Override
            public String getErrorMessage() {
                return getResources().getString(R.string.verify_phone_number_fail);
            }

            @Override
            public void onDataError() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.show(RepalceBindingActivity.this, getResources().getString(R.string.verify_phone_number_fail));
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
}
