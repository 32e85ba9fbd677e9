/*
 * A header for the SmartRefreshLayout RefreshHeader interface, built entirely in code. It is a
 * vertical, centred LinearLayout holding one grey 14 sp label, with padding above and below.
 */
package com.brilaria.xwyd.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.util.DisplayUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Pull-to-refresh header: one line of text ("下拉刷新"). RefreshHeader has no state callbacks
 * here, so the text does not change while refreshing.
 */
public class CustomHeaderView extends LinearLayout implements RefreshHeader {

    public CustomHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // DisplayUtil.dpToPx converts 15 dp to pixels for the screen density, so the header is the
        // label's height plus 30 dp.
        int padding = DisplayUtil.dpToPx(15);
        setPadding(0, padding, 0, padding);
        TextView titleText = new TextView(context);
        titleText.setText("下拉刷新");
        titleText.setTextColor(Color.parseColor("#999999"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        // The refresh layout adds the returned view, so this object serves both as the header and
        // as what is drawn.
        return this;
    }
}
