/*
 * Renders every row with a CatalogViewHolder and, after the normal bind, calls highlight on the
 * holder whose position equals selectedPosition.
 */
package com.brilaria.xwyd.adapter;

import android.support.annotation.NonNull;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.base.BaseListViewHolder;
import com.brilaria.xwyd.vhdelegate.CatalogViewHolder;

public class NovelCatalogAdapter extends BaseListViewAdapter {

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        return new CatalogViewHolder();
    }

    @Override
    public void bindViewHolder(@NonNull BaseListViewHolder viewHolder, final int position) {
        super.bindViewHolder(viewHolder, position);

        // The cast relies on createRenderer returning a CatalogViewHolder for every type.
        CatalogViewHolder holder = (CatalogViewHolder) viewHolder.renderer;
        if (position == selectedPosition) {
            holder.highlight();
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so the highlight follows the new selection.
        notifyDataSetChanged();
    }
}
