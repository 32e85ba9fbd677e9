/*
 * Shows the user's account screen with a QR code image, a save-QR button and a sign-out button.
 * initData binds the three views and registers this activity as click listener for both buttons,
 * and onClick routes clicks by view id. The title bar gets a transparent background and the frame
 * layout type, as in the login screen.
 */
package com.brilaria.xwyd.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    private ImageView qrCodeImage;// 二维码
    private TextView saveQrButton;// 保存二维码
    private TextView signOutButton;// 退出

    @Override
    protected void initData() {
        qrCodeImage = findViewById(R.id.img_qr_code);
        saveQrButton = findViewById(R.id.btn_save_qr_code);
        saveQrButton.setOnClickListener(this);
        signOutButton = findViewById(R.id.btn_sign_out);
        signOutButton.setOnClickListener(this);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.my_account);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one of the two buttons registered in initData.
        switch (v.getId()) {
            case R.id.btn_save_qr_code:

                break;
            case R.id.btn_sign_out:

                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_my_account;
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
