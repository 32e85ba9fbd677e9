/*
 * Category grid where every cell is rendered by SortRedViewHolder and viewType is ignored.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.SortModel;
import com.brilaria.xwyd.vhdelegate.SortRedViewHolder;

public class SortGirlAdapter extends BaseListViewAdapter<SortModel> {

	@Override
	protected BaseItemRenderer createRenderer(int viewType) {
		return new SortRedViewHolder();
	}

}
