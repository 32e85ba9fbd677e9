// Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view (given in XML). Pulling down while the content is at its top
 * starts a refresh; pulling up while it is at its bottom (or scrolling a RecyclerView content to
 * its end) starts a load-more. While refreshing the header is shown above the content, while
 * loading the footer below it; the content is shifted by the header's or footer's height.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Share of the finger's travel that moves the content. */
    private static final float DRAG_RATE = 0.5f;
    /** With no listener, a refresh started by autoRefresh ends by itself after this long. */
    private static final long UNHANDLED_REFRESH_MS = 3000;

    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    /** Current shift of the content: above 0 pulled down (header side), below 0 pulled up. */
    private int spinner;

    private final int touchSlop;
    /** Trigger distance and fallback edge height: 60dp. */
    private final int defaultEdge;

    private float downX;
    private float downY;
    private float dragStartY;
    /** 0 = no drag, 1 = pulling down, -1 = pulling up. */
    private int dragging;

    private RecyclerView watchedList;
    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultEdge = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With no header or footer child and no setter call, this stub shows none; the library
            // adds default ones when attached, from its static creators or its built-in classes.
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            }
        }
        watchList();
        moveSpinner(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchList();
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addEdgeView(header);
        moveSpinner(restingSpinner());
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addEdgeView(footer);
        moveSpinner(restingSpinner());
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        watchList();
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The content jumps back at once here; the library first lets the header show its finish
        // state and then animates the content back.
        refreshing = false;
        noMoreData = false;
        moveSpinner(restingSpinner());
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        moveSpinner(restingSpinner());
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        moveSpinner(restingSpinner());
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!canLoadMore()) {
            return false;
        }
        startLoadMore();
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    // ---- states ----

    private void startRefresh() {
        // The listener is called at once, with the header already fully shown; the library
        // animates the header open before calling it.
        refreshing = true;
        moveSpinner(restingSpinner());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            postDelayed(this::finishRefresh, UNHANDLED_REFRESH_MS);
        }
    }

    private void startLoadMore() {
        loading = true;
        moveSpinner(restingSpinner());
        loadMoreListener.onLoadMore(this);
    }

    private boolean canRefresh() {
        return refreshListener != null && !refreshing && !loading;
    }

    private boolean canLoadMore() {
        return loadMoreListener != null && !noMoreData && !refreshing && !loading;
    }

    private int restingSpinner() {
        if (refreshing) {
            return edgeHeight(header);
        }
        if (loading) {
            return -edgeHeight(footer);
        }
        return 0;
    }

    // ---- gesture ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        View target = scrollTarget();
                        if (dy > 0 && canRefresh() && (target == null || !target.canScrollVertically(-1))) {
                            dragging = 1;
                        } else if (dy < 0 && canLoadMore() && (target == null || !target.canScrollVertically(1))) {
                            dragging = -1;
                        }
                        if (dragging != 0) {
                            dragStartY = ev.getY();
                            // The content loses the gesture from here on.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                    }
                }
                if (dragging != 0) {
                    // The pull follows the finger linearly up to a hard cap, where the library
                    // damps it so it grows ever slower. Example: header measured at 150px, layout
                    // 1000px high, so max = max(300, 500) = 500; a finger 400px below dragStartY
                    // gives offset 200 and spinner 200, which passes the 150 trigger on release.
                    float offset = (ev.getY() - dragStartY) * DRAG_RATE;
                    float max = Math.max(triggerDistance(dragging) * 2, getHeight() / 2);
                    if (dragging > 0) {
                        moveSpinner((int) Math.max(0, Math.min(offset, max)));
                    } else {
                        moveSpinner((int) Math.min(0, Math.max(offset, -max)));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    int direction = dragging;
                    dragging = 0;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (released && direction > 0 && spinner >= triggerDistance(1) && canRefresh()) {
                        startRefresh();
                    } else if (released && direction < 0 && -spinner >= triggerDistance(-1) && canLoadMore()) {
                        startLoadMore();
                    } else {
                        moveSpinner(restingSpinner());
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int triggerDistance(int direction) {
        RefreshInternal edge = direction > 0 ? header : footer;
        return edge == null ? defaultEdge : edgeHeight(edge);
    }

    // ---- layout ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            View v = header.getView();
            int h = v.getMeasuredHeight();
            v.layout(v.getLeft(), getPaddingTop() - h, v.getRight(), getPaddingTop());
        }
        if (footer != null) {
            View v = footer.getView();
            int h = v.getMeasuredHeight();
            int edge = getHeight() - getPaddingBottom();
            v.layout(v.getLeft(), edge, v.getRight(), edge + h);
        }
        if (dragging == 0) {
            moveSpinner(restingSpinner());
        }
    }

    private void addEdgeView(RefreshInternal edge) {
        View v = edge.getView();
        if (v.getParent() instanceof ViewGroup && v.getParent() != this) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        if (v.getParent() == this) {
            return;
        }
        ViewGroup.LayoutParams old = v.getLayoutParams();
        int height = old != null && old.height >= 0 ? old.height : LayoutParams.WRAP_CONTENT;
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private int edgeHeight(RefreshInternal edge) {
        if (edge == null) {
            return 0;
        }
        int h = edge.getView().getMeasuredHeight();
        return h > 0 ? h : defaultEdge;
    }

    /** Shifts the content (and the header and footer with it) and shows the edge that is uncovered. */
    private void moveSpinner(int value) {
        // The header and footer are only moved and shown here; none of their own callbacks are
        // called, so they get no state, moving or finish notices, unlike the library's layout,
        // which reports each of these to them.
        spinner = value;
        View content = contentView();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (header != null) {
            View v = header.getView();
            v.setTranslationY(value);
            v.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            View v = footer.getView();
            v.setTranslationY(value);
            v.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    // ---- content ----

    /** The first child that is neither the header nor the footer. */
    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header != null && child == header.getView()) {
                continue;
            }
            if (footer != null && child == footer.getView()) {
                continue;
            }
            return child;
        }
        return null;
    }

    /** The visible scrolling view inside the content, or the content itself. */
    private View scrollTarget() {
        View content = contentView();
        View found = findScrollable(content);
        return found != null ? found : content;
    }

    private static View findScrollable(View v) {
        if (v == null || v.getVisibility() != VISIBLE) {
            return null;
        }
        if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView findRecyclerView(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Listens to a RecyclerView content so that reaching its end starts a load-more. */
    private void watchList() {
        RecyclerView list = findRecyclerView(contentView());
        if (list == watchedList) {
            return;
        }
        if (watchedList != null) {
            watchedList.removeOnScrollListener(endListener);
        }
        watchedList = list;
        if (list != null) {
            list.addOnScrollListener(endListener);
        }
    }
}
