/*
 * Each status view is a full-size TextView, added as a new child the first time it is needed,
 * after the XML content, so it lies on top. showStatusView leaves exactly one child visible.
 * showContent hides only the status views and makes every other child visible. viewStatus records
 * whichever was asked for last. The retry listener is kept in a field, so views built after
 * setOnRetryClickListener pick it up in createStatusView, and views already built receive it at
 * once.
 */
package com.brilaria.xwyd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps its XML content and swaps it with simple loading / empty / error / no-network views
 * built in code. The empty, error and no-network views call the retry listener when clicked.
 */
public class MultipleStatusLayout extends FrameLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private View loadingView;
    private View emptyView;
    private View errorView;
    private View noNetworkView;
    private OnClickListener onRetryClickListener;
    /**
     * One of the STATUS_ constants. It starts as STATUS_CONTENT without touching any child's
     * visibility.
     */
    private int viewStatus = STATUS_CONTENT;

    public MultipleStatusLayout(Context context) {
        super(context);
    }

    public MultipleStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
        // setRetryListener skips views that are still null. Passing a null listener removes the
        // callback but leaves the views clickable.
        setRetryListener(emptyView);
        setRetryListener(errorView);
        setRetryListener(noNetworkView);
    }

    public void showLoading() {
        if (loadingView == null) {
            // Loading gets no retry listener, but the view is still clickable, so it blocks
            // touches without calling anything.
            loadingView = createStatusView("加载中...", false);
        }
        showStatusView(loadingView, STATUS_LOADING);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = createStatusView("暂无数据", true);
        }
        showStatusView(emptyView, STATUS_EMPTY);
    }

    public void showError() {
        if (errorView == null) {
            errorView = createStatusView("加载失败，点击重试", true);
        }
        showStatusView(errorView, STATUS_ERROR);
    }

    public void showNoNetwork() {
        if (noNetworkView == null) {
            noNetworkView = createStatusView("网络异常，点击重试", true);
        }
        showStatusView(noNetworkView, STATUS_NO_NETWORK);
    }

    public void showContent() {
        viewStatus = STATUS_CONTENT;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every non-status child is forced visible, including content children that the XML
            // declared GONE.
            child.setVisibility(isStatusView(child) ? View.GONE : View.VISIBLE);
        }
    }

    private void showStatusView(View statusView, int status) {
        viewStatus = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content children are hidden too, so only the chosen status view remains.
            child.setVisibility(child == statusView ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isStatusView(View view) {
        return view != null && (view == loadingView || view == emptyView || view == errorView || view == noNetworkView);
    }

    private View createStatusView(String message, boolean retry) {
        TextView textView = new TextView(getContext());
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setBackgroundColor(Color.WHITE);
        // Clickable so touches do not reach the views underneath.
        textView.setClickable(true);
        if (retry) {
            setRetryListener(textView);
        }
        // MATCH_PARENT in a FrameLayout covers the whole layout, and the white background hides
        // the content beneath.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    private void setRetryListener(View view) {
        if (view != null) {
            view.setOnClickListener(onRetryClickListener);
            // setOnClickListener(null) keeps the view clickable, so touches are still consumed.
            view.setClickable(true);
        }
    }
}
