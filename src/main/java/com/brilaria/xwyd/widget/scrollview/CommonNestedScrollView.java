/*
 * A NestedScrollView that forwards every scroll position change to one optional listener. It
 * reports the change only after the superclass has handled it.
 */
package com.brilaria.xwyd.widget.scrollview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that reports its scroll changes to a listener.
 */
public class CommonNestedScrollView extends NestedScrollView {

    private NestedScrollListener nestedScrollListener;

    public CommonNestedScrollView(Context context) {
        super(context);
    }

    public CommonNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds a single listener, so a second call replaces the first; passing null stops the
     * reports.
     */
    public void setNestedScrollListener(NestedScrollListener nestedScrollListener) {
        this.nestedScrollListener = nestedScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs the superclass first, so a listener that reads the view's scroll state sees the new
        // position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (nestedScrollListener != null) {
            // Passes this view along, so one listener can tell apart several scroll views that
            // share it.
            nestedScrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface NestedScrollListener {
        void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
