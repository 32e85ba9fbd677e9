/*
 * Provides four fixed tiles on the featured page. The popular list and literature screens are
 * started by class through IntentUtil, and the daily-update and finished lists are opened through
 * NavigationUtils with 0. The layouts stay local to initView because only their listeners are
 * needed afterwards.
 */
package com.brilaria.xwyd.vhdelegate;

import android.view.View;
import android.widget.LinearLayout;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.activity.main.LiteratureActivity;
import com.brilaria.xwyd.activity.main.PopularListActivity;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.util.IntentUtil;
import com.brilaria.xwyd.util.NavigationUtils;

public class FeaturedSortDelegate extends BaseItemRenderer {
    @Override
    public void initView(View view) {
        LinearLayout popularListLayout = view.findViewById(R.id.layout_popular_list);
        LinearLayout dailyUpdateLayout = view.findViewById(R.id.layout_daily_update);
        LinearLayout endListLayout = view.findViewById(R.id.layout_end);
        LinearLayout literatureLayout = view.findViewById(R.id.layout_literature);
        // Each lambda forwards to a private method that ignores the view passed in and reads
        // getContext() at click time.
        popularListLayout.setOnClickListener(v -> openPopularList(v));
        dailyUpdateLayout.setOnClickListener(v -> openDailyUpdate(v));
        endListLayout.setOnClickListener(v -> openEndList(v));
        literatureLayout.setOnClickListener(v -> openLiterature(v));

    }

    private void openPopularList(View view) {
        IntentUtil.startActivity(getContext(), PopularListActivity.class);
    }

    private void openDailyUpdate(View view) {
        // The 0 passed here matches the finished list below, while the other sort delegates pass 1
        // or 2.
        NavigationUtils.openUpdateList(getContext(), 0);
    }

    private void openEndList(View view) {
        NavigationUtils.openFinishedList(getContext(), 0);
    }

    private void openLiterature(View view) {
        IntentUtil.startActivity(getContext(), LiteratureActivity.class);
    }

    @Override
    public void bindData(Object data, int pos) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_featuredf_sort;
    }
}
