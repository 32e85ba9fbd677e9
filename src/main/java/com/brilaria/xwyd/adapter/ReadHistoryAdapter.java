/*
 * Renders every reading-history row with ReadHistoryViewHolder, passing this adapter into each
 * holder. It also stores an optional OnHistoryDeletedListener that getListener hands out.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.ReadHistoryModel;
import com.brilaria.xwyd.vhdelegate.ReadHistoryViewHolder;

public class ReadHistoryAdapter extends BaseListViewAdapter<ReadHistoryModel> {

	@Override
	protected BaseItemRenderer<ReadHistoryModel> createRenderer(int viewType) {
		return new ReadHistoryViewHolder(this);
	}

	private ReadHistoryAdapter.OnHistoryDeletedListener listener;

	/**
	 * Sets the OnHistoryDeletedListener; getListener returns null until this is called.
	 */
	public void setOnHistoryDeletedListener(ReadHistoryAdapter.OnHistoryDeletedListener listener) {
		this.listener = listener;
	}

	public ReadHistoryAdapter.OnHistoryDeletedListener getListener() {
		return listener;
	}

	/**
	 * The callback has no arguments, so the receiver learns only that a deletion happened, not
	 * which entry.
	 */
	public interface OnHistoryDeletedListener {
		void onHistoryDeleted();
	}
}
