/*
 * Renders a featured section as a header row above a vertical list of novels. initView sets up the
 * list once with a vertical layout, spacing and an adapter. bindData fills the header, rebinds the
 * header tap to the model's topic, sets render type 61 on each novel and swaps in the adapter's
 * new contents. bindData works on the views found in initView, so initView has to run first.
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
import com.brilaria.xwyd.adapter.FeaturedType61Adapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.FeaturedNovelModel;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;

public class FeaturedType61Holder extends BaseItemRenderer<FeaturedNovelModel> {

    private NetworkImageView imgMore;
    private TextView tvMoreTitle;
    private LinearLayout layoutMore;

    private RecyclerView recyclerView;
    /**
     * Created in initView only when the RecyclerView has no adapter yet; each bind clears and
     * refills it.
     */
    private FeaturedType61Adapter adapter;

    @Override
    public void initView(View rootView) {
        imgMore = rootView.findViewById(R.id.img_more);
        tvMoreTitle = rootView.findViewById(R.id.tv_more_title);
        layoutMore = rootView.findViewById(R.id.layout_more);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Uses the default vertical orientation with horizontal scrolling off. Nested scrolling is
        // also disabled below, so the list takes no part in nested scrolling with the views around
        // it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                // 屏蔽掉RecyclerView的横向滚动
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setFocusable(false);
        recyclerView.requestFocus();

        // Only the third spacing argument is non-zero: 10 passed through dpToPx.
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0,
                DisplayUtil.dpToPx(10.0F), 0));
        if (recyclerView.getAdapter() == null) {
            adapter = new FeaturedType61Adapter();
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData(FeaturedNovelModel model, int position) {
        if (model != null) {
            String title = model.getTitle();
            String topicId = model.getTopicId();

            // A new listener is set on every bind, capturing this model's title and topic id for
            // the tap.
            layoutMore.setOnClickListener(v -> openTopic(title, topicId, v));
            // 封面，标题
            String iconUrl = model.getIcon();
            // An empty icon or title keeps whatever the view showed before.
            if (!TextUtils.isEmpty(iconUrl)) {
                imgMore.setImgUrl(iconUrl);
            }
            if (!TextUtils.isEmpty(title)) {
                tvMoreTitle.setText(title);
            }

            List<NovelBreifModel> novels = model.getList();
            // A null or empty list leaves the adapter, and the items it shows, unchanged.
            if (novels != null && !novels.isEmpty()) {
                for (int i = 0; i < novels.size(); i++) {
                    // Each novel is tagged with render type 61 before the list goes to the
                    // adapter.
                    novels.get(i).setViewRenderType(61);
                }

                adapter.clearData();
                adapter.addItems(novels);
            }

        }

    }



    private void openTopic(String title, String topicId, View v) {
        // Navigation happens only when both title and topic id are non-empty.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(topicId)) {
            NavigationUtils.openTopic(getContext(), title, topicId);
        }
    }


    @Override
    protected int getLayoutId() {
        // This is the same layout resource as FeaturedType1Holder, which provides the view ids
        // looked up in initView.
        return R.layout.item_featured_type_1;
    }
}
