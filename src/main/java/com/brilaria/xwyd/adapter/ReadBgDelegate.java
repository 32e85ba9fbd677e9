/*
 * One background tile: bindData paints the drawable as the tile background and hides the check
 * icon, and showChecked turns the icon back on for the selected tile.
 */
package com.brilaria.xwyd.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brilaria.xwyd.R;

public class ReadBgDelegate extends BaseItemDelegate<Drawable> {

	private ImageView checkedIcon;
	private View bgView;

	@Override
	public void init() {
		// findView depends on createView having inflated the layout first.
		bgView = findView(R.id.read_bg_view);
		checkedIcon = findView(R.id.read_bg_iv_checked);
	}

	@Override
	public void bindData(Drawable data, int position) {
		bgView.setBackground(data);
		checkedIcon.setVisibility(View.GONE);
	}

	public void showChecked(){
		checkedIcon.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_read_bg;
	}


}
