/*
 * Mixed recommendation list: viewType 1 rows become novel cells, 2 becomes an ad banner, and any
 * other type yields null instead of a renderer.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.vhdelegate.AdBannerViewHolder;
import com.brilaria.xwyd.vhdelegate.RecommendNovelViewHolder;

public class RecommendListAdapter extends BaseListViewAdapter {

	@Override
	protected BaseItemRenderer createRenderer(int viewType) {
		if (viewType == 1) {
			return new RecommendNovelViewHolder();
		} else if (viewType == 2) {
			return new AdBannerViewHolder();
		}
		return null;
	}
}
