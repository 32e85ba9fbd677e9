// Stand-in for recyclerview-fastscroll (not served by Maven Central): small working replacement with only the members this app calls.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A vertical track beside a RecyclerView with a handle that follows the list's scroll position.
 * Touching or dragging along the track scrolls the list to the matching item. The handle is
 * hidden while the list fits on screen.
 */
public class FastScroller extends FrameLayout {

    private final View handle;
    private RecyclerView recyclerView;
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            if (!dragging) {
                followList();
            }
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // A finger-wide track even when the layout gives the scroller wrap_content.
        setMinimumWidth((int) (24 * density + 0.5f));
        handle = new View(context);
        GradientDrawable shape = new GradientDrawable();
        // Handle colour, size and shape are fixed here and layout attributes are ignored; the
        // library's scroller takes its handle and bubble colours from its XML attributes and shows
        // a bubble beside the handle, which this stub never draws.
        shape.setColor(Color.parseColor("#99888888"));
        shape.setCornerRadius(3 * density);
        handle.setBackground(shape);
        addView(handle, new LayoutParams((int) (6 * density + 0.5f), (int) (40 * density + 0.5f),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        handle.setVisibility(INVISIBLE);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        followList();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging) {
            followList();
        }
    }

    /** Places the handle at the list's scroll proportion. */
    private void followList() {
        if (recyclerView == null) {
            handle.setVisibility(INVISIBLE);
            return;
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0) {
            handle.setVisibility(INVISIBLE);
            return;
        }
        handle.setVisibility(VISIBLE);
        float proportion = recyclerView.computeVerticalScrollOffset() / (float) range;
        placeHandle(proportion);
    }

    private void placeHandle(float proportion) {
        float travel = getHeight() - getPaddingTop() - getPaddingBottom() - handle.getHeight();
        handle.setY(getPaddingTop() + Math.max(0f, Math.min(1f, proportion)) * Math.max(0f, travel));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null || handle.getVisibility() != VISIBLE) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the handle under the finger and the list to the item at the same proportion. */
    private void scrollTo(float y) {
        float travel = getHeight() - getPaddingTop() - getPaddingBottom() - handle.getHeight();
        float proportion = travel <= 0 ? 0f : (y - getPaddingTop() - handle.getHeight() / 2f) / travel;
        proportion = Math.max(0f, Math.min(1f, proportion));
        placeHandle(proportion);
        int count = recyclerView.getAdapter().getItemCount();
        if (count > 0) {
            recyclerView.scrollToPosition(Math.round(proportion * (count - 1)));
        }
    }
}
