/*
 * Category screen with two tabs, popular and daily update, each a fragment in a ViewPager bound to
 * a TabLayout. The title comes from the intent's "name" extra, or is empty when that extra is
 * absent.
 */
package com.brilaria.xwyd.activity.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.CommonPagerAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.fragment.sort.SortListDailyUpdateFragment;
import com.brilaria.xwyd.fragment.sort.SortListPopularFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表：热门 / 日更（两个Fragment从intent读取sortId）
 */
public class SortListActivity extends BaseCommonTitleActivity {

    /**
     * Titles are matched to tabs by index, so their order must follow the order in which the
     * fragments are added.
     */
    private final String[] tabTitles = new String[]{"热门", "日更"};

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_sort_list;
    }

    @Override
    protected String getTitleText() {
        String name = getIntent().getStringExtra("name");
        return name != null ? name : "";
    }

    @Override
    protected void initData() {
        super.initData();
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SortListPopularFragment());
        fragments.add(new SortListDailyUpdateFragment());
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager重建了tab（CommonPagerAdapter没有标题），之后再设置文字
        for (int i = 0; i < tabTitles.length && i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }
}
