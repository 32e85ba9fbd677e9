/*
 * Builds a NovelBriefViewHolder for every view type, so all rows share one renderer.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.NovelBriefViewHolder;

public class FeaturedType61Adapter extends BaseListViewAdapter{
    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        return new NovelBriefViewHolder();
    }
}
