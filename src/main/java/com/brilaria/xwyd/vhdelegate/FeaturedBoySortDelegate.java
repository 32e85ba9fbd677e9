/*
 * Provides four fixed shortcut tiles that open lists: two category lists, the daily-update list
 * and the finished list. All tiles share one onClick, which picks the screen by the tapped view's
 * id. No data is bound.
 */
package com.brilaria.xwyd.vhdelegate;

import android.view.View;
import android.widget.LinearLayout;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.util.NavigationUtils;

public class FeaturedBoySortDelegate extends BaseItemRenderer
        implements View.OnClickListener {
    private LinearLayout cityLayout;
    private LinearLayout dailyUpdateLayout;
    private LinearLayout endLayout;
    private LinearLayout fantasyLayout;

    @Override
    public void initView(View view) {
        dailyUpdateLayout = view.findViewById(R.id.layout_daily_update);
        endLayout = view.findViewById(R.id.layout_end);
        fantasyLayout = view.findViewById(R.id.layout_fantasy);
        cityLayout = view.findViewById(R.id.layout_city);
        // All four tiles use this object as their listener, so onClick must handle each of their
        // ids.
        dailyUpdateLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        fantasyLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each category list gets a display name and a number, "都市" with 5 and "玄幻" with 1. The
        // update and finished lists both get 1, while the girl delegate passes 2 and the general
        // delegate passes 0.
        switch (view.getId()) {
            case R.id.layout_city:
                NavigationUtils.openSortList(getContext(), "都市", 5);
                return;
            case R.id.layout_daily_update:
                NavigationUtils.openUpdateList(getContext(), 1);
                return;
            case R.id.layout_end:
                NavigationUtils.openFinishedList(getContext(), 1);
                return;
            case R.id.layout_fantasy:
                NavigationUtils.openSortList(getContext(), "玄幻", 1);
                return;
            // Any other id is ignored.
            default:
                return;
        }
    }

    @Override
    public void bindData(Object o, int pos) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_featuredboy_sort;
    }
}
