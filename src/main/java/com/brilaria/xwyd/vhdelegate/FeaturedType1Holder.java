/*
 * Renders one featured section as a header row above a nested 4-column grid of novels. initView
 * finds the views and sets up the grid once. bindData then fills the header from the model,
 * rebinds the header tap to that model's topic, tags each novel with the view type the adapter
 * uses, and replaces the adapter's items. The span lookup and the render types follow one order:
 * position 0 is a book cell spanning all 4 columns, and each later position is an author cell one
 * column wide. bindData uses the views found in initView, so initView has to run first.
 */
package com.brilaria.xwyd.vhdelegate;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.Featured1RecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.FeaturedNovelModel;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.GridSpacingItemDecoration;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;

public class FeaturedType1Holder extends BaseItemRenderer<FeaturedNovelModel> {

    /**
     * Created in initView only when the RecyclerView has no adapter yet, then cleared and refilled
     * on every bind.
     */
    private Featured1RecyclerViewAdapter adapter;
    private LinearLayout layoutMore;
    private RecyclerView recyclerView;
    private NetworkImageView imgMore;
    private TextView tvMoreTitle;

    @Override
    public void initView(View rootView) {
        // 封面，标题
        layoutMore = rootView.findViewById(R.id.layout_more);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        imgMore = rootView.findViewById(R.id.img_more);
        tvMoreTitle = rootView.findViewById(R.id.tv_more_title);

        // The grid has four columns, and its own vertical scrolling is switched off. With nested
        // scrolling also off below, the grid never scrolls by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                // 屏蔽掉RecyclerView的纵向滚动
                return false;
            }
        };
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setNestedScrollingEnabled(false);
        if (recyclerView.getAdapter() == null) {
            adapter = new Featured1RecyclerViewAdapter();
        }
        recyclerView.setAdapter(adapter);


        // Position 0 fills all 4 spans, so 5 novels show one full-width row and then 4 one-column
        // cells in the next row. This must stay in step with bindData, which gives index 0 the
        // book render type.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 4, DisplayUtil.dpToPx(18.0F), true, false, true));
    }

    @Override
    public void bindData(FeaturedNovelModel model, int position) {
        if (model != null) {
            String title = model.getTitle();
            String topicId = model.getTopicId();

            // A new listener is set on every bind, capturing this model's title and topic id, so a
            // reused holder opens the topic it currently shows.
            layoutMore.setOnClickListener(v -> {
                openTopic(title, topicId, v);
            });
            // 封面，标题
            String iconUrl = model.getIcon();
            // An empty icon or title leaves the view's earlier content in place.
            if (!TextUtils.isEmpty(iconUrl)) {
                imgMore.setImgUrl(iconUrl);
            }
            if (!TextUtils.isEmpty(title)) {
                tvMoreTitle.setText(title);
            }

            List<NovelBreifModel> novels = model.getList();
            // With a null or empty list the adapter is not touched, so the grid keeps the items it
            // showed before.
            if (novels != null && !novels.isEmpty()) {

                for (int i = 0; i < novels.size(); i++) {
                    NovelBreifModel novelBreifModel = novels.get(i);
                    int renderType;
                    // Index 0 becomes the book cell and every later index an author cell, matching
                    // the span lookup set in initView.
                    if (i == 0) {
                        renderType = Featured1RecyclerViewAdapter.VIEW_TYPE_BOOK;
                    } else {
                        renderType = Featured1RecyclerViewAdapter.VIEW_TYPE_AUTHOR;
                    }
                    novelBreifModel.setViewRenderType(renderType);
                }

                // Clearing first leaves the adapter holding exactly this model's novels.
                adapter.clearData();
                adapter.addItems(novels);
            }

        }

    }


    private void openTopic(String title, String topicId, View v) {
        // Navigates only when both title and topic id are non-empty; otherwise the tap does
        // nothing.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(topicId)) {
            NavigationUtils.openTopic(getContext(), title, topicId);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_featured_type_1;
    }
}
