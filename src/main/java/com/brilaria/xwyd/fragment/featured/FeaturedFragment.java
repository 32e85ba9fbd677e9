/*
 * Hosts three feed pages in a view pager under a tab bar, with a search button and a spacer sized
 * to the status bar. Views are looked up in initContentViews, and initData wires the search click.
 * The pager and tabs are built only when loadData runs setupPager.
 */
package com.brilaria.xwyd.fragment.featured;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.config.AppConfig;
import com.brilaria.xwyd.activity.main.SearchActivity;
import com.brilaria.xwyd.adapter.CommonPagerAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 文件名:FeaturedFragment
 * 功能描述: 精选
 */

public class FeaturedFragment extends BaseLazyFragment {


    private TabLayout tabLayout;

    private View topView;
    private CustomViewPager viewPager;
    private ImageView searchIcon;

    /**
     * Tab label resources by page index, in the same order that setupPager adds the three
     * fragments.
     */
    private int[] tabTitles = {R.string.featured, R.string.boy, R.string.girl};

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_tablayout_viewpager_search;
    }


    @Override
    protected void initContentViews(View view) {
        topView = view.findViewById(R.id.topView);
        // The spacer's height is set to the stored status bar height, which pushes the tab bar
        // below the status bar.
        topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.statusBarHeight));
        tabLayout = view.findViewById(R.id.tabLayout);


        viewPager = view.findViewById(R.id.viewPager);
        searchIcon = view.findViewById(R.id.imgSearch);
    }

    private void openSearch(View view) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // Relies on initContentViews having already looked up searchIcon.
        searchIcon.setOnClickListener(v -> openSearch(v));
    }

    private void setupPager() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FeaturedFFragment());
        fragments.add(new FeaturedBoyFragment());
        fragments.add(new FeaturedGirlFragment());
        CommonPagerAdapter pagerAdapter = new CommonPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every page's fragment alive once it is created, so
        // switching tabs does not rebuild them or repeat their loads.
        viewPager.setOffscreenPageLimit(3);
        addTabs();
        // setupWithViewPager replaces the tabs with one per adapter page, so the titles are set
        // after it. requireNonNull throws if any of the three tabs is missing.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setText(tabTitles[i]);
        }

    }


    protected void addTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
    }

    @Override
    protected void loadData() {
        // setupPager creates new page fragments, so the pager and tabs exist only after this hook
        // runs.
        setupPager();
    }
}
