/*
 * Chooses a renderer by view type: VIEW_TYPE_NOVELONE (1) builds a NovelBriefOneViewHolder and
 * VIEW_TYPE_AD (2) an AdBannerViewHolder.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.AdBannerViewHolder;
import com.brilaria.xwyd.vhdelegate.NovelBriefOneViewHolder;

public class LiteratureAdapter extends BaseListViewAdapter {

    public static final int VIEW_TYPE_NOVELONE = 1;
    public static final int VIEW_TYPE_AD = 2;

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        if (viewType == VIEW_TYPE_NOVELONE) {
            return new NovelBriefOneViewHolder();
        } else if (viewType == VIEW_TYPE_AD){
            return new AdBannerViewHolder();
        }
        // Other types get null. In EndRecyclerViewAdapter the numbers 1 and 2 pick other
        // renderers, so items need this class's constants.
        return null;
    }
}
