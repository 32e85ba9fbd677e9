/*
 * Computes per-item offsets for a grid list so that every column ends up the same width. Items
 * after the headers are numbered from 0, and each item's column is its position mod spanCount. The
 * left and right insets are shares of spacing, chosen so that each right inset plus the next
 * cell's left inset equals one spacing. Top and bottom insets depend on whether the item is in the
 * first or last row and on includeTop and includeBottom.
 */
package com.brilaria.xwyd.util;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing between the cells of a grid. The first headerCount items span the full width
 * and get no offsets.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerCount;
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final boolean includeTop;
    private final boolean includeBottom;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeTop,
                                     boolean includeBottom) {
        this(0, spanCount, spacing, includeEdge, includeTop, includeBottom);
    }

    public GridSpacingItemDecoration(int headerCount, int spanCount, int spacing, boolean includeEdge,
                                     boolean includeTop, boolean includeBottom) {
        this.headerCount = headerCount;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        // Items without an adapter position (NO_POSITION, -1) get no offsets, for example while
        // being removed.
        if (adapterPosition < 0 || adapterPosition < headerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int position = adapterPosition - headerCount;
        int column = position % spanCount;
        int itemCount = state.getItemCount() - headerCount;
        boolean firstRow = position < spanCount;
        // An item is in the last row when its row equals the row of the last item. For example, 7
        // items in 3 spans fall in rows 0,0,0,1,1,1,2, so only position 6 is in the last row.
        boolean lastRow = itemCount > 0 && position / spanCount == (itemCount - 1) / spanCount;

        if (includeEdge) {
            // With outer edges, spacing 30 and 3 columns give left/right of 30/10, 20/20 and
            // 10/30. Each cell loses 40 in total, and each inner gap is 10+20 or 20+10, which
            // equals 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // Without outer edges, the outer sides get 0: spacing 30 and 3 columns give 0/20,
            // 10/10 and 20/0. Each cell loses 20 in total, and each inner gap sums to 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        // Rows are separated by one spacing: every row but the first gets it on top.
        if (firstRow) {
            outRect.top = includeTop ? spacing : 0;
        } else {
            outRect.top = spacing;
        }
        // Only the last row can get bottom spacing, and only when includeBottom is set.
        outRect.bottom = lastRow && includeBottom ? spacing : 0;
    }
}
