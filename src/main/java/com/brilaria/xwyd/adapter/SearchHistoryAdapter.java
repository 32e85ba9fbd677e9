/*
 * Search-history list with two row kinds: viewType 1 is a history entry and 2 is the clear row;
 * any other type returns null.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.SearchHistoryClearViewHolder;
import com.brilaria.xwyd.vhdelegate.SearchHistoryViewHolder;

public class SearchHistoryAdapter extends BaseListViewAdapter {
	@Override
	protected BaseItemRenderer createRenderer(int viewType) {
		if (viewType == 1) {
			return new SearchHistoryViewHolder();
		} else if (viewType == 2) {
			return new SearchHistoryClearViewHolder();
		}
		return null;
	}
}
