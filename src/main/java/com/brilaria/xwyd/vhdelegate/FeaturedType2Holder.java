/*
 * Renders a featured section whose grid shows the model's novels three at a time. Each tap on the
 * change control steps to the next group of three and wraps back to the first after the last.
 * bindData stores the full list, counts the full pages and shows page 1. showNextPage, reached
 * through onClick, reads the same novels, maxPage and page fields, so it pages through the most
 * recently bound model. The background image is chosen at random once in initView, not on each
 * bind.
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
import com.brilaria.xwyd.adapter.FeaturedType2Adapter;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.FeaturedNovelModel;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.GridSpacingItemDecoration;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeaturedType2Holder extends BaseItemRenderer<FeaturedNovelModel> implements View.OnClickListener {

    private NetworkImageView imgBgChange, imgTitle;

    private TextView tvTitle;

    private LinearLayout layoutChange;

    private RecyclerView recyclerView;

    private FeaturedType2Adapter adapter;

    /**
     * The 1-based page the next tap shows. bindData sets it to 2, and showNextPage advances or
     * wraps it.
     */
    private int page = 1;
    /**
     * Count of full three-novel pages, from integer division: 7 novels give 7 / 3 = 2.
     */
    private int maxPage;

    /**
     * Full list of the last bound model; showNextPage slices its pages from it.
     */
    private List<NovelBreifModel> novels = new ArrayList<>();

    /**
     * Six background images; the random index chosen in initView covers exactly these.
     */
    private int[] bgResIds = {R.mipmap.bg_change_1, R.mipmap.bg_change_2, R.mipmap.bg_change_3, R.mipmap.bg_change_4, R.mipmap.bg_change_5, R.mipmap.bg_change_6};

    @Override
    public void initView(View rootView) {
        // 背景，封面，标题
        imgBgChange = rootView.findViewById(R.id.img_bg_change);
        imgTitle = rootView.findViewById(R.id.img_title);
        tvTitle = rootView.findViewById(R.id.tv_title);
        layoutChange = rootView.findViewById(R.id.layout_change);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        layoutChange.setOnClickListener(this);

        // A vertical four-column grid with horizontal scrolling switched off.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollHorizontally() {
                // 屏蔽掉RecyclerView的横向滚动
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        if (recyclerView.getAdapter() == null) {
            adapter = new FeaturedType2Adapter();
        }

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtil.dpToPx(18.0F), true, false, false));
        recyclerView.setAdapter(adapter);


        // 换背景
        Random random = new Random();
        // nextInt(6) returns 0 to 5, one index for each entry of bgResIds. The pick happens once
        // per holder, so later binds keep the same background.
        int randomInt = random.nextInt(6);
        int randomImgId = bgResIds[randomInt];

        imgBgChange.setLocalImage(randomImgId);

    }

    @Override
    public void bindData(FeaturedNovelModel model, int position) {

        if (model != null) {

            // 标题
            String iconUrl = model.getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                imgTitle.setImgUrl(iconUrl);
            }
            String title = model.getTitle();
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            // 数据
            novels = model.getList() != null ? model.getList() : new ArrayList<>();
            // 每页3本
            maxPage = novels.size() / 3;
            // Each bind shows page 1 (indices 0 to 2, fewer if the list is shorter) and resets
            // page, so the next tap shows page 2 of this model.
            page = 2;
            List<NovelBreifModel> pageNovels = new ArrayList<>();
            // Math.min stops a list shorter than 3 from being indexed past its end; a list of 2
            // novels shows both.
            for (int i = 0; i < Math.min(3, novels.size()); i++) {
                pageNovels.add(novels.get(i));
            }
            adapter.clearData();
            adapter.addItems(pageNovels);
        }

    }


    private void showNextPage() {

        // Fewer than 3 novels give maxPage 0, so taps do nothing and the first page stays on
        // screen.
        if (maxPage < 1) {
            return;
        }

        // Past the last full page, page wraps to 1 and the method recurses once. Because maxPage
        // is at least 1 here, that call takes the else branch. With 6 novels and maxPage 2: bind
        // shows indices 0 to 2 and sets page to 2. A tap shows 3 to 5 and sets page to 3. The next
        // tap wraps, shows 0 to 2 and sets page to 2 again.
        if (page > maxPage) {
            page = 1;
            showNextPage();
        } else {
            List<NovelBreifModel> pageNovels = new ArrayList<>();
            // Page p covers indices (p - 1) * 3 to p * 3 - 1, so page 2 takes 3, 4 and 5. page is
            // at most maxPage here, so p * 3 never exceeds the list size.
            for (int i = (page - 1) * 3; i < page * 3; i++) {
                pageNovels.add(novels.get(i));
            }
            adapter.clearData();
            adapter.addItems(pageNovels);
            page++;
        }

    }


    @Override
    public void onClick(View v) {
        showNextPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_featured_type_2;
    }
}
