/*
 * Picks a renderer for four view types: 1 an AdBannerCarouselDelegate, 2 an EndTitleDelegate, 3 a
 * NovelBriefOneViewHolder and 4 an AdBannerViewHolder.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.AdBannerCarouselDelegate;
import com.brilaria.xwyd.vhdelegate.AdBannerViewHolder;
import com.brilaria.xwyd.vhdelegate.EndTitleDelegate;
import com.brilaria.xwyd.vhdelegate.NovelBriefOneViewHolder;

public class EndRecyclerViewAdapter extends BaseListViewAdapter {

    public static final int VIEW_TYPE_AD = 1;
    public static final int VIEW_TYPE_TITLE = 2;
    public static final int VIEW_TYPE_NOVEL = 3;
    public static final int VIEW_TYPE_SMALLAD = 4;

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {

        if (viewType == VIEW_TYPE_AD) {
            return new AdBannerCarouselDelegate();
        } else if (viewType == VIEW_TYPE_TITLE) {
            return new EndTitleDelegate();
        } else if (viewType == VIEW_TYPE_NOVEL) {
            return new NovelBriefOneViewHolder();
        } else if (viewType == VIEW_TYPE_SMALLAD) {
            return new AdBannerViewHolder();
        }

        // Any other type gets null. The same numbers select other renderers in sibling adapters
        // (in LiteratureAdapter, 1 is a novel row and 2 an ad), so items here need this class's
        // constants.
        return null;
    }
}
