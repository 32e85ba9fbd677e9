/*
 * Renders a featured section as a header row above a horizontal strip of novels. initView sets up
 * the strip once with a horizontal list layout, spacing and an adapter. bindData fills the header
 * from the model, rebinds the header tap to that model's topic, marks every novel with render type
 * 41 and replaces the adapter's items. bindData relies on the views found in initView.
 */
package com.brilaria.xwyd.vhdelegate;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.FeaturedType4Adapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.FeaturedNovelModel;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;

public class FeaturedType4Holder extends BaseItemRenderer<FeaturedNovelModel> {

    /**
     * Created in initView only when the RecyclerView has no adapter yet; bindData clears and
     * refills it.
     */
    private FeaturedType4Adapter adapter;
    private NetworkImageView imgMore;
    private TextView tvMoreTitle;
    private LinearLayout layoutMore;

    @Override
    public void initView(View rootView) {
        imgMore = rootView.findViewById(R.id.img_more);
        tvMoreTitle = rootView.findViewById(R.id.tv_more_title);
        layoutMore = rootView.findViewById(R.id.layout_more);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // The strip scrolls only sideways: its orientation is set to horizontal below, and
        // vertical scrolling is switched off here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                // 屏蔽掉RecyclerView的纵向滚动
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.requestFocus();

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(18.0F), DisplayUtil.dpToPx(18.0F), DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(15.0F)));
        if (recyclerView.getAdapter() == null) {
            adapter = new FeaturedType4Adapter();
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(FeaturedNovelModel model, int position) {
        if (model != null) {
            String title = model.getTitle();
            String topicId = model.getTopicId();

            // A new listener is set on each bind, so a reused holder opens the topic of the model
            // it now shows.
            layoutMore.setOnClickListener(v -> openTopic(title, topicId, v));
            // 封面，标题
            String iconUrl = model.getIcon();
            // An empty icon or title leaves that view's earlier content in place.
            if (!TextUtils.isEmpty(iconUrl)) {
                imgMore.setImgUrl(iconUrl);
            }
            if (!TextUtils.isEmpty(title)) {
                tvMoreTitle.setText(title);
            }

            List<NovelBreifModel> novels = model.getList();
            // With no novels the adapter is not touched and keeps its earlier items.
            if (novels != null && !novels.isEmpty()) {
                for (NovelBreifModel novel : novels) {
                    // Each item is given the same render type before the list goes to the adapter.
                    novel.setViewRenderType(41);
                }
                adapter.clearData();
                adapter.addItems(novels);
            }

        }

    }



    private void openTopic(String title, String topicId, View v) {
        // The tap opens the topic only when both title and topic id are non-empty.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(topicId)) {
            NavigationUtils.openTopic(getContext(), title, topicId);
        }
    }


    @Override
    protected int getLayoutId() {
        // This is the same layout resource FeaturedType1Holder inflates, so the same view ids are
        // found in initView.
        return R.layout.item_featured_type_1;
    }

}
