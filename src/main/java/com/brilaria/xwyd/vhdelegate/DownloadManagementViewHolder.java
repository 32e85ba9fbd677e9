/*
 * A view holder that adds nothing to BaseViewHolder; setData only passes its arguments on to the
 * base class.
 */
package com.brilaria.xwyd.vhdelegate;

import com.brilaria.xwyd.base.BaseViewHolder;
import com.brilaria.xwyd.model.ViewRenderType;

import java.util.List;

public class DownloadManagementViewHolder extends BaseViewHolder {
    @Override
    public void setData(List<? extends ViewRenderType> renderTypeList, int i) {
        super.setData(renderTypeList, i);
    }

    /**
     * Builds a holder with no context, adapter or item view, passing null for all three.
     */
    protected DownloadManagementViewHolder() {
        super(null, null, null);
    }

    /**
     * The constructor BaseRecyclerViewAdapter looks up by reflection when it creates a holder.
     */
    public DownloadManagementViewHolder(android.content.Context context, com.brilaria.xwyd.adapter.BaseRecyclerViewAdapter adapter, android.view.View itemView) {
        super(context, adapter, itemView);
    }
}
