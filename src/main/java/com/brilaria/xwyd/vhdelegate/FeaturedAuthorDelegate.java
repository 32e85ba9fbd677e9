/*
 * Shows a titled, swipeable row of featured author cards built from a FeaturedAuthorModel.
 * bindData sets the title and, for a non-empty author list, configures the ViewPager and gives it
 * a MyAdapter over that list.
 */
package com.brilaria.xwyd.vhdelegate;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.MyAdapter;
import com.brilaria.xwyd.adapter.ZoomOutPageTransformer;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.AuthorBreifModel;
import com.brilaria.xwyd.model.FeaturedAuthorModel;

import java.util.List;

public class FeaturedAuthorDelegate extends BaseItemRenderer<FeaturedAuthorModel> {
    private TextView moreTitleText;
    private ViewPager viewPager;
    private LinearLayout rootLayout;

    @Override
    public void initView(View view) {
        moreTitleText = view.findViewById(R.id.tv_more_title);
        viewPager = view.findViewById(R.id.viewPager);
        rootLayout = view.findViewById(R.id.root);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindData(FeaturedAuthorModel featuredAuthorModel, int pos) {
        if (featuredAuthorModel != null) {
            String title = featuredAuthorModel.getTitle();
            if (!TextUtils.isEmpty(title)) {
                moreTitleText.setText(title);
            }

            List<AuthorBreifModel> list = featuredAuthorModel.getData();
            if (list != null && !list.isEmpty()) {
                // The negative page margin makes neighbouring pages overlap the current one by 70
                // pixels, so the transformer's scaled side cards show at its edges.
                viewPager.setPageMargin(-70);
                viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                // Touches anywhere on the root layout are forwarded to the pager, so a swipe on
                // the visible side cards also changes the page.
                rootLayout
                        .setOnTouchListener((view, motionEvent) -> viewPager
                                .dispatchTouchEvent(motionEvent));
                // Keeping list.size() pages off screen holds every page in memory, so swiping
                // never rebuilds a page.
                viewPager.setOffscreenPageLimit(list.size());
                viewPager.setAdapter(new MyAdapter(getContext(), list));
                // The pager opens on index 1, the second page, rather than the first.
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_featured_author;
    }
}
