/*
 * Base for row delegates: createView inflates the subclass's layout detached from the parent and
 * keeps it, so findView can look up that row's children afterwards.
 */
package com.brilaria.xwyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseItemDelegate<T> implements ItemDelegate<T> {

	private View itemView;
	private Context context;

	@Override
	public View createView(ViewGroup parent) {
		this.itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
		this.context = parent.getContext();
		return itemView;
	}

	protected abstract int getLayoutId();

	protected <V extends View> V findView(int id) {
		// This only works after createView has run, because itemView is null before then.
		return itemView.findViewById(id);
	}

	@Override
	public void onRecycle() { }
}
