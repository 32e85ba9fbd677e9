/*
 * Renders a fixed row from item_search_history_clear that has no views to look up and no data to
 * show.
 */
package com.brilaria.xwyd.vhdelegate;

import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;

/**
 * Uses the raw base type, so bindData receives a plain Object.
 */
public class SearchHistoryClearViewHolder extends BaseItemRenderer {
    public SearchHistoryClearViewHolder() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_history_clear;
    }

    @Override
    public void initView(View convertView) {

    }

    @Override
    public void bindData(Object o, int position) {

    }
}
