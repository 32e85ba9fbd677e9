/*
 * Fragment that defers loadData until the view exists and the user-visible hint is true, whichever
 * happens last, and does not repeat it once it has returned. It also carries the same two-step
 * loading dialog as BaseActivity, dismissed when the view is destroyed.
 */
package com.brilaria.xwyd.base;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.dialog.LoadingDialog;

public abstract class BaseLazyFragment extends BaseFragment{
    // 控制初始化操作只进行一次
    protected boolean isDataLoaded = false;
    // 视图是否创建
    protected boolean isViewCreated = false;
    // 记录用户是否可视
    protected boolean isVisibleToUser = false;

    /**
     * 懒加载
     */
    @Override
    protected void initViews(View view) {
        isViewCreated = true;
        initContentViews(view);
        // Covers a hint that arrived before the view: a true hint first fails the view check, so
        // this call does the loading; setUserVisibleHint covers the reverse order.
        tryLoadData();
    }

    private void tryLoadData() {
        if(isViewCreated && isVisibleToUser && !isDataLoaded){
            // 加载数据等操作
            loadData();
            // Set after loadData returns and never reset, so a recreated view does not load again.
            isDataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        super.onDestroyView();
    }

    /**
     * 子类必须重写，视图初始化
     */
    protected abstract void initContentViews(View view);

    /**
     * 子类必须重写，加载数据
     */
    protected abstract void loadData();

    private LoadingDialog loadingDialog;

    protected void showLoadingDialog(String showMsg) {
        if (TextUtils.isEmpty(showMsg)) return;
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setTip(showMsg);
        loadingDialog.setOnCancelListener(this::onLoadingCancel);
    }

    private void onLoadingCancel(DialogInterface dialog) {
        dismissLoadingDialog();
    }

    protected void showLoadingDialog() {
        // Also needs an attached activity, since a detached fragment has none to check.
        if(loadingDialog != null && !loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
