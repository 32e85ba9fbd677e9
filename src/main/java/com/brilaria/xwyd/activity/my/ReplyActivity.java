/*
 * Shows a titled reply screen using the reply layout, with a reset text item added on the right of
 * the title bar whose clicks are routed to onResetClick.
 */
package com.brilaria.xwyd.activity.my;

import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;

/**
 * 回复
 */
public class ReplyActivity extends BaseCommonTitleActivity {

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.reply);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_reply;
	}

	@Override
	protected void initData() {
		super.initData();
		addRightTextItem(getResources().getString(R.string.reset)).setOnClickListener(v -> onResetClick(v));
	}

	private static void onResetClick( View view){

	}

}
