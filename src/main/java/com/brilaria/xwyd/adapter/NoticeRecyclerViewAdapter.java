/*
 * Builds a NoticeViewHolder for every view type and passes it this adapter, so each renderer holds
 * a reference back to the list.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.NoticeViewHolder;

public class NoticeRecyclerViewAdapter extends BaseListViewAdapter {
    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        return new NoticeViewHolder(this);
    }
}
