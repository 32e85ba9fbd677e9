/*
 * Builds a NovelCardHolder for every view type, so all rows share one renderer.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.NovelCardHolder;

public class FeaturedType2Adapter extends BaseListViewAdapter {
    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        return new NovelCardHolder();
    }
}
