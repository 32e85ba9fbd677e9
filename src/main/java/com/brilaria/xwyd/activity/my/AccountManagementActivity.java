/*
 * Shows the account settings screen, reading the person info once in initData and using its
 * is_login flag to choose between the unbound layout and the bound layout. The bound layout shows
 * the masked phone number and the password and logout rows. Clicks send the user to binding or
 * rebinding, password reset, invite code entry, or logout. Logout calls the server and, on
 * success, shows a toast, asks the application to finish its top activity and posts a LogoutEvent
 * on the default EventBus.
 */
package com.brilaria.xwyd.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseApplication;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.event.LogoutEvent;
import com.brilaria.xwyd.model.PersonInfoModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.IntentUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.PhoneUtil;
import com.brilaria.xwyd.util.ResourceUtil;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.shadowlayout.ShadowLayout;

import org.greenrobot.eventbus.EventBus;

public class AccountManagementActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    /**
     * Read once in initData; when it is null, no labels are changed and every click that needs it
     * does nothing.
     */
    private PersonInfoModel personInfo;
    private TextView tvBindingLogin, btnLogout;
    private ShadowLayout layoutLogout;
    private TextView tvPhoneNumber;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.account_management);
    }

    @Override
    protected void initData() {
        personInfo = NavigationUtils.getPersonInfo(this);
        findViewById(R.id.layout_binding_login).setOnClickListener(this);
        findViewById(R.id.layout_input_invite_code).setOnClickListener(this);
        findViewById(R.id.layout_my_account).setOnClickListener(this);
        findViewById(R.id.layout_replace_binding).setOnClickListener(this);
        LinearLayout layoutReplacePassword = findViewById(R.id.layout_replace_password);
        layoutReplacePassword.setOnClickListener(this);
        tvBindingLogin = findViewById(R.id.tv_binding_login);
        btnLogout = findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        layoutLogout = findViewById(R.id.layout_logout);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        if (personInfo != null) {
            // is_login 0 means no phone is bound, so the password and logout rows are hidden and
            // the phone text is cleared.
            if (personInfo.getIs_login() == 0) {//未绑定
                tvBindingLogin.setText(ResourceUtil.getString(this, R.string.binding_login));
                layoutReplacePassword.setVisibility(View.GONE);
                layoutLogout.setVisibility(View.GONE);
                tvPhoneNumber.setText("");
            } else {//已绑定
                String phone = personInfo.getPhone();
                tvBindingLogin.setText("更换绑定");
                // Only a non-empty phone is masked and shown; otherwise the label keeps its layout
                // text.
                if (!TextUtils.isEmpty(phone)) tvPhoneNumber.setText(PhoneUtil.maskPhone(phone));
                layoutReplacePassword.setVisibility(View.VISIBLE);
                layoutLogout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_binding_login:
                if (personInfo != null) {
                    // Unbound users go to first-time binding, and bound users go to replacing the
                    // bound phone.
                    if (personInfo.getIs_login() == 0)
                        IntentUtil.startActivity(this, BindingLoginActivity.class);
                    else {
                        IntentUtil.startActivity(this, RepalceBindingActivity.class);
                    }
                }
                break;
            case R.id.layout_my_account:
                break;
            case R.id.layout_replace_binding:
                break;
            case R.id.layout_replace_password:
                // Password reset needs the phone number to target, so nothing happens when it is
                // missing.
                if (personInfo != null && personInfo.getPhone() != null) {
                    NavigationUtils.startResetPassword(this, personInfo.getPhone());
                }
                break;
            case R.id.layout_input_invite_code:
                startActivity(new Intent(this, InviteCodeActivity.class));
                break;
            case R.id.btn_logout:
                // Logout is sent only when is_login is exactly 1, using the stored phone number.
                if (personInfo != null && personInfo.getIs_login() == 1) {
                    logout(personInfo.getPhone());
                }
                break;
        }
    }

    private void logout(String phone) {
        showLoadingDialog("正在退出...");
        showLoadingDialog();
        ApiClient.logout(this, phone, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.showLongToast(AccountManagementActivity.this, getString(R.string.logout_success));
                BaseApplication.getInstance().finishTopActivity();
                // Posted after the finish request so other screens subscribed to LogoutEvent can
                // react to the logged-out state.
                EventBus.getDefault().post(new LogoutEvent());
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();
                // Shows a toast after an error; onFailure only closes the dialog.
                ToastUtils.showLongToast(AccountManagementActivity.this, getString(R.string.logout_fail));
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.logout_fail);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_account_management;
    }

}
