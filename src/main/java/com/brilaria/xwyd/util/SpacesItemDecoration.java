/*
 * A RecyclerView decoration that pads every item with the same four fixed pixel offsets, set once
 * in the constructor.
 */
package com.brilaria.xwyd.util;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same pixel offsets around every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public SpacesItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, which differs from the constructor's order.
        // Offsets add up between neighbours, so top 10 and bottom 10 leave 20 px between two
        // stacked items.
        outRect.set(left, top, right, bottom);
    }
}
