/*
 * Provides four fixed shortcut tiles for the daily-update, finished, modern romance and ancient
 * romance lists, all wired to one onClick that chooses by view id. The delegate binds no data.
 */
package com.brilaria.xwyd.vhdelegate;

import android.view.View;
import android.widget.LinearLayout;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.util.NavigationUtils;

public class FeaturedGirlSortDelegate extends BaseItemRenderer
        implements View.OnClickListener {
    private LinearLayout dailyUpdateLayout;
    private LinearLayout endLayout;
    private LinearLayout modernRomanceLayout;
    private LinearLayout ancientRomanceLayout;

    @Override
    public void initView(View view) {
        dailyUpdateLayout = view.findViewById(R.id.layout_daily_update);
        // Each lookup is followed at once by registering this delegate as the click listener, so
        // every tile reaches the same onClick.
        dailyUpdateLayout.setOnClickListener(this);
        endLayout = view.findViewById(R.id.layout_end);
        endLayout.setOnClickListener(this);
        modernRomanceLayout = view.findViewById(R.id.layout_modern_romance);
        modernRomanceLayout.setOnClickListener(this);
        ancientRomanceLayout = view.findViewById(R.id.layout_ancient_romance);
        ancientRomanceLayout.setOnClickListener(this);
    }

    /**
     * An id not listed in the switch does nothing.
     */
    @Override
    public void onClick(View view) {
        // The daily-update and finished lists are opened with 2 here, against 1 in the boy
        // delegate and 0 in the general one. The category lists pass 12 and 13 along with their
        // display names.
        switch (view.getId()) {
            case R.id.layout_ancient_romance:
                // 古代言情
                NavigationUtils.openSortList(getContext(), "古代言情", 13);
                break;
            case R.id.layout_daily_update:
                // 日更
                NavigationUtils.openUpdateList(getContext(), 2);
                break;
            case R.id.layout_end:
                // 完结
                NavigationUtils.openFinishedList(getContext(), 2);
                break;
            case R.id.layout_modern_romance:
                // 现代言情
                NavigationUtils.openSortList(getContext(), "现代言情", 12);
                break;
        }
    }

    @Override
    public void bindData(Object o, int pos) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_featuredgirl_sort;
    }
}
