/*
 * Category grid where every cell is rendered by SortBlueViewHolder and viewType is ignored.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.SortModel;
import com.brilaria.xwyd.vhdelegate.SortBlueViewHolder;

public class SortBoyAdapter extends BaseListViewAdapter<SortModel> {

	@Override
	protected BaseItemRenderer<SortModel> createRenderer(int viewType) {
		return new SortBlueViewHolder();
	}
}
