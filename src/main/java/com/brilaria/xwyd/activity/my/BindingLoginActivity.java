/*
 * Takes a phone number, checks that it is not empty and has at least 11 characters, and asks the
 * server whether the number is already registered. The reply decides whether the user continues to
 * the new-phone binding flow or to the existing-phone binding flow, and each path passes the typed
 * number along. Every server error or failure closes the loading dialog so the user can try again.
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
 * 绑定
 */
public class BindingLoginActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private EditText phoneInput;
    private TextView nextStepButton;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.binding_login);
    }

    @Override
    protected void initData() {
        phoneInput = findViewById(R.id.et_phone_number);
        nextStepButton = findViewById(R.id.btn_next_step);
        nextStepButton.setOnClickListener(this);
        showLoadingDialog("手机号检测中...");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                checkPhone();
                break;
        }
    }

    private void checkPhone() {
        String phone = phoneInput.getText().toString();
        // An empty field shows a prompt and sends no request.
        if (phone.isEmpty()) {
            ToastUtils.showLongToast(this, "请输入手机号码");
            return;
        }
        // Only a lower bound is checked: "1380013800" (10 characters) is rejected, while 11 or
        // more characters of any kind pass to the server.
        if (phone.length() < 11) {
            ToastUtils.showLongToast(this, "请输入11位手机号码");
            return;
        }
        showLoadingDialog();
        ApiClient.checkPhoneExist(this, phone, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                // When the response data does not parse, neither flow is opened and the user stays
                // on this screen.
                PhoneExistModel accountExist = JsonUtils.fromJson(response.getData(), PhoneExistModel.class);
                if (accountExist != null) {
                    // The IsExitTel flag is 0 for a number the server does not know, and any other
                    // value is treated as already registered.
                    if (accountExist.getIsExitTel() == 0) {     //Phone number does not exist yet.
                        NavigationUtils.toBindNewPhone(BindingLoginActivity.this, phone);
                    } else {                                    //Phone number exists.
                        NavigationUtils.toBindExistingPhone(BindingLoginActivity.this, phone);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissLoadingDialog();
                ToastUtils.showLongToast(BindingLoginActivity.this, getResources().getString(R.string.verify_phone_number_fail));
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public String getErrorMessage() {
                return getResources().getString(R.string.verify_phone_number_fail);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_binding_login;
    }

    @Override
    protected int getLayoutType() {
        return LAYOUT_FRAMELAYOUT;
    }

    @Override
    protected int getTitleBackgroundColor() {
        return android.R.color.transparent;
    }

}
