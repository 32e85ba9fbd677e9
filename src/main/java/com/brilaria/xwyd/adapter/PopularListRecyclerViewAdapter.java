/*
 * Adapter for rank rows that ignores viewType and renders every item with RankNovelViewHolder.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.RankNovelModel;
import com.brilaria.xwyd.vhdelegate.RankNovelViewHolder;

public class PopularListRecyclerViewAdapter extends BaseListViewAdapter<RankNovelModel> {

	@Override
	protected BaseItemRenderer<RankNovelModel> createRenderer(int viewType) {
		return new RankNovelViewHolder();
	}
}
