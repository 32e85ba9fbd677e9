/*
 * Grid of background tiles where the position matching a PageStyle ordinal carries a check mark,
 * and the mark moves to whichever tile is tapped.
 */
package com.brilaria.xwyd.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilaria.xwyd.widget.bookview.PageStyle;

public class PageStyleAdapter extends BaseListAdapter<Drawable> {

	private int selectedPosition;

	@Override
	protected ItemDelegate createViewDelegate(int viewType) {
		return new ReadBgDelegate();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		ReadBgDelegate delegate = (ReadBgDelegate) ((BaseViewHolder) holder).delegate;
		// ReadBgDelegate.bindData hides the check, so it is shown here, after the bind, and only
		// on the selected position.
		if (selectedPosition == position) {
			delegate.showChecked();
		}
	}

	public void setPageStyle(PageStyle pageStyle){
		selectedPosition = pageStyle.ordinal();
	}

	@Override
	protected void onItemClicked(View view, int position) {
		super.onItemClicked(view, position);
		selectedPosition = position;
		// Rebinds every tile so the old check is cleared and the new one is shown.
		notifyDataSetChanged();
	}


}
