/*
 * Renders every rank row with RankNovelViewHolder2, whatever viewType is passed in.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.RankNovelModel;
import com.brilaria.xwyd.vhdelegate.RankNovelViewHolder2;

public class RankListAdapter extends BaseListViewAdapter<RankNovelModel> {

	@Override
	protected BaseItemRenderer<RankNovelModel> createRenderer(int viewType) {
		return new RankNovelViewHolder2();
	}
}
