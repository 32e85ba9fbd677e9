/*
 * Picks the renderer for each row type: -1 gets RankHeaderViewHolder, and every other value,
 * including each rankId and any new type, gets PopularRankViewHolder.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.PopularRankViewHolder;
import com.brilaria.xwyd.vhdelegate.RankHeaderViewHolder;

/**
 * Popular list: a top-3 header row (RankFirstInfoModel, type -1) followed by one row per
 * ranking (RankModel, whose type is its rankId). Raw type because the rows mix both models.
 */
public class PopularListAdapter extends BaseListViewAdapter {

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        if (viewType == -1) {
            return new RankHeaderViewHolder();
        }
        return new PopularRankViewHolder();
    }
}
