/*
 * Renders a rank section: a header with a title and an icon, plus a horizontal nested RecyclerView
 * of the rank's novels. initView builds the inner list and its adapter once. bindData stores the
 * rank, fills the header and replaces the adapter's contents. Tapping the more area opens the full
 * rank list, using the rank stored by the last bind.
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
import com.brilaria.xwyd.adapter.PopularListRecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.RankModel;
import com.brilaria.xwyd.model.RankNovelModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;

public class PopularRankViewHolder extends BaseItemRenderer<RankModel> {

    private TextView title;
    private LinearLayout moreLayout;
    private RecyclerView recyclerView;
    private NetworkImageView moreImage;

    private RankModel rank;
    /**
     * Created once per holder in initView and refilled on each bind instead of being recreated.
     */
    private PopularListRecyclerViewAdapter popularAdapter;

    @Override
    public void initView(View convertView) {
        title = convertView.findViewById(R.id.tv_more_title);
        moreLayout = convertView.findViewById(R.id.layout_more);
        recyclerView = convertView.findViewById(R.id.recyclerView);
        moreImage = convertView.findViewById(R.id.img_more);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that adapter changes do not alter its own size, so refilling the list
        // does not relayout its parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(5.0F), DisplayUtil.dpToPx(10.0F)));
        popularAdapter = new PopularListRecyclerViewAdapter();
        recyclerView.setAdapter(popularAdapter);

        // The listener reads rank when tapped, so it always targets the rank bound most recently.
        moreLayout.setOnClickListener(view -> openRankList(view));
    }

    private void openRankList(View view) {
        NavigationUtils.openRankList(getContext(), rank.getRankName(), rank.getRankId());
    }

    @Override
    public void bindData(RankModel model, int position) {
        rank = model;
        if (rank != null) {
            String rankName = rank.getRankName();
            if (!TextUtils.isEmpty(rankName)) {
                title.setText(rankName);
            }

            String icon = rank.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                moreImage.setImgUrl(icon);
            }

            List<RankNovelModel> rankList = rank.getList();
            if (rankList != null && !rankList.isEmpty()) {
                for (RankNovelModel item : rankList) {
                    // Every novel is tagged with render type 1 before it reaches the adapter; the
                    // tag is written onto the model objects themselves.
                    item.setViewRenderType(1);
                }
                // Clearing before adding replaces the previous rank's novels; a null or empty list
                // skips both steps, so the adapter keeps what it showed before.
                popularAdapter.clearData();
                popularAdapter.addItems(rankList);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_popular_list;
    }
}
