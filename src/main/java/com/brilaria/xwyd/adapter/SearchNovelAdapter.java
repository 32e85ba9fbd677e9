/*
 * Search-result list in which every row, whatever its viewType, is rendered by
 * SearchNovelViewHolder.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.SearchNovelModel;
import com.brilaria.xwyd.vhdelegate.SearchNovelViewHolder;

public class SearchNovelAdapter extends BaseListViewAdapter<SearchNovelModel> {

	@Override
	protected BaseItemRenderer<SearchNovelModel> createRenderer(int viewType) {
		return new SearchNovelViewHolder();
	}
}
