/*
 * Base screen that applies a common immersive status bar (white navigation bar, dark status-bar
 * font), registers itself in the application's activity stack, inflates the subclass layout and
 * runs the three init hooks in turn. Each touch-down is passed to KeyboardUtils with the focused
 * view before normal dispatch. The loading dialog takes two calls: showLoadingDialog(String)
 * creates and configures it, then showLoadingDialog() shows it. onDestroy dismisses the dialog and
 * removes the activity from the stack.
 */
package com.brilaria.xwyd.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.dialog.LoadingDialog;
import com.brilaria.xwyd.util.KeyboardUtils;
import com.gyf.barlibrary.ImmersionBar;

/**
 * Activity的基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created by the first showLoadingDialog(String) with a non-empty message and reused after
     * that; until then it is null and the other dialog methods do nothing.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before initViews so subclasses can find their
        // views, and listeners come last. An exception from these steps closes the activity.
        try {
            // 沉浸式状态栏通用配置
            ImmersionBar.with(this).reset()
                    .navigationBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
            BaseApplication.getInstance().pushActivity(this);
            setContentView(getLayoutId());
            initViews();
            initData();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs only on ACTION_DOWN, and the event is still dispatched normally afterwards, so
            // the touch reaches its target.
            KeyboardUtils.hideKeyboardOnTouchOutside(this, getCurrentFocus(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog does not outlive the activity's
        // window.
        dismissLoadingDialog();
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        BaseApplication.getInstance().finishActivity(this);
    }


    protected abstract int getLayoutId();

    protected void initViews() {

    }

    protected void initData() {

    }

    protected void initListeners() {

    }

    protected void showLoadingDialog(String showMsg) {
        if (TextUtils.isEmpty(showMsg)) return;
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setTip(showMsg);
        // Cancelling the dialog routes through dismissLoadingDialog.
        loadingDialog.setOnCancelListener(this::onLoadingCancel);
    }

    private void onLoadingCancel(DialogInterface dialog) {
        dismissLoadingDialog();
    }

    protected void showLoadingDialog() {
        // A dialog is never shown on a finishing activity.
        if(loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
