/*
 * Shows notices and messages as two tabs over a swipeable pager. initData binds the tab layout and
 * pager, then initListeners builds the pager with a NoticeFragment and a MsgFragment, links the
 * tabs to it, and replaces each tab's view with an inflated text item titled from tabTitleIds.
 */
package com.brilaria.xwyd.activity.my;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.CommonPagerAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.fragment.notice.MsgFragment;
import com.brilaria.xwyd.fragment.notice.NoticeFragment;
import com.brilaria.xwyd.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告 & 消息
 */
public class NoticeMsgActivity extends BaseCommonTitleActivity {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * The order must match the fragment order in setupViewPager: index 0 is the notice tab, index 1
     * the message tab.
     */
    private int[] tabTitleIds = new int[]{
            R.string.notice,
            R.string.msg
    };

    @Override
    protected void initData() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.notice_msg);
    }

    @Override
    protected void initListeners() {
        // setupViewPager uses the views bound in initData, so initData must have run before this.
        setupViewPager();
    }

    private void setupViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new NoticeFragment());
        fragmentList.add(new MsgFragment());
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), fragmentList));
        // setupWithViewPager creates one tab per adapter page, which setupTabViews then relies on
        // when looking tabs up by index.
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews();
    }

    protected void setupTabViews() {
        try {
            for (int i = 0; i < tabTitleIds.length; i++) {
                // If a tab is missing, getTabAt returns null and the exception is caught, leaving
                // that tab and any later ones with their default views.
                tabLayout.getTabAt(i).setCustomView(createTabView(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View createTabView(int position) {
        // Inflated with no parent; the view is attached to the tab later by setCustomView.
        View view = getLayoutInflater().inflate(R.layout.common_tab_item_text, null);
        TextView textView = view.findViewById(R.id.tv_tab_item);
        textView.setText(getResources().getString(tabTitleIds[position]));
        // The selector color state list makes the text color follow the tab's selected state.
        textView.setTextColor(getResources().getColorStateList(R.color.sort_list_tab_text_color_selector));
        return view;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice_msg;
    }

}
