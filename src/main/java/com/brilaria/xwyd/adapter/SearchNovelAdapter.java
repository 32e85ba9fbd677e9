package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.vhdelegate.SearchNovelViewHolder;

/**
 * Every row uses SearchNovelViewHolder, whatever the view type.
 */
public class SearchNovelAdapter extends BaseListViewAdapter<NovelBreifModel> {

	@Override
	protected BaseItemRenderer<NovelBreifModel> createRenderer(int viewType) {
		return new SearchNovelViewHolder();
	}
}
