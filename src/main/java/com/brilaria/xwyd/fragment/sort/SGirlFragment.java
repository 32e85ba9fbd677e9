/*
 * Shows the second group of sort categories from ApiClient.getSortInfo in a two-column grid under
 * a header image. The scroll offset fades in the parent SortFragment's title background.
 * tryLoadData serves the first load, a retry and a swipe refresh; each call refetches every group
 * and, when group 1 has items, replaces the grid with them. While the grid is empty,
 * MultipleStatusLayout covers it with loading, empty, error or no-network views, and otherwise
 * existing categories stay visible on failure. The onError, onStart and onCancel overrides stop
 * the refresh spinner and the dialog.
 */
package com.brilaria.xwyd.fragment.sort;

import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.SortGirlAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.SortInfoModel;
import com.brilaria.xwyd.model.SortModel;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.ColorUtils;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.GridSpacingItemDecoration;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.brilaria.xwyd.widget.scrollview.CommonNestedScrollView;

import java.util.List;

public class SGirlFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;

    private ImageView headerImage;

    private SortGirlAdapter adapter;

    private CommonNestedScrollView scrollView;

    private SwipeRefreshLayout refreshLayout;

    private MultipleStatusLayout statusLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort_inner;
    }


    @Override
    protected void initContentViews(View view) {
        headerImage = view.findViewById(R.id.img_bg_sort_header);
        recyclerView = view.findViewById(R.id.recyclerView);
        headerImage.setImageResource(R.mipmap.bg_sort_girl_header);

        adapter = new SortGirlAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so that the outer CommonNestedScrollView moves header and grid
        // as one and feeds onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        // Spacing of 15dp is converted to pixels for a two-column grid matching the layout
        // manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dpToPx(15.0F), true, true, true));

        scrollView = view.findViewById(R.id.scrollView);
        scrollView.setNestedScrollListener((nestedScrollView, oldl, oldt, l, t) -> onScrollChanged(nestedScrollView, oldl, oldt, l, t));

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The spinner is not scaled and ends 400 pixels down.
        refreshLayout.setProgressViewEndTarget(false, 400);
        // getContext() must be non-null here, so this only works while the fragment is attached.
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.color_red_fd5e54));
        refreshLayout.setOnRefreshListener(this);

        // 设置状态布局
        statusLayout = view.findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> onRetryClick(v));

        // The empty grid stays behind the loading view until the first reply arrives.
        statusLayout.showLoading();
    }

    private void onScrollChanged(NestedScrollView nestedScrollView, int oldl, int oldt, int l, int t) {
        // Uses the previous offset oldt, with negative overscroll values clamped to 0.
        oldt = oldt < 0 ? 0 : oldt;

        float alpha = 1;

        // Full opacity is reached at 220 pixels: an oldt of 55 gives 0.25, and anything from 220
        // up gives 1.
        if (oldt < 220) {
            alpha = (float) oldt / 220;
        }

        // The cast needs a SortFragment parent; the hex from alphaToHex becomes the alpha byte of
        // a white #AARRGGBB color.
        if (getParentFragment() != null) {
            ((SortFragment) getParentFragment()).titleLayout.setBackgroundColor(Color.parseColor("#" + ColorUtils.alphaToHex(alpha) + "FFFFFF"));
        }
    }

    private void onRetryClick(View view) {
        tryLoadData();
    }

    @Override
    protected void loadData() {
        tryLoadData();
    }

    private void tryLoadData() {
        showLoadingDialog("分类加载中...");

        // A grid that already has items stays visible behind the dialog; only an empty grid gets
        // the full loading view.
        if (adapter.getItemCount() > 0) {
            showLoadingDialog();
        } else {
            statusLayout.showLoading();
        }

        ApiClient.getSortInfo(getContext(), new ResponseCallback2() {

            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        List<SortInfoModel> infoModels = JsonUtils.parseList(response.getData(), SortInfoModel.class);
                        if (infoModels != null && !infoModels.isEmpty()) {
                            // Index 1 requires at least two groups; a reply with one group throws
                            // here, and the catch below shows the error view if the grid is empty.
                            List<SortModel> sortModels = infoModels.get(1).getList();
                            if (sortModels != null && !sortModels.isEmpty()) {
                                // The grid is cleared before the new items go in, so a reload
                                // replaces it.
                                adapter.clearData();
                                statusLayout.showContent();
                                adapter.addItems(sortModels);
                            } else {
                                // A group with no items keeps whatever is listed; the empty view
                                // only shows over an empty grid.
                                if (adapter.getItemCount() == 0) {
                                    statusLayout.showEmpty();
                                }
                            }
                        } else {
                            if (adapter.getItemCount() == 0) {
                                statusLayout.showEmpty();
                            }
                        }
                    } else {
                        if (adapter.getItemCount() == 0) {
                            statusLayout.showEmpty();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors leave existing categories in place and only show the error view
                    // when the grid is empty.
                    e.printStackTrace();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                }
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                // Stops the swipe spinner started by onRefresh.
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() == 0) {
                    statusLayout.showError();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                // In this override an empty grid gets the no-network view.
                if (adapter.getItemCount() == 0) {
                    statusLayout.showNoNetwork();
                }
            }

            @Override
            public void onFailure() {
                // A refused request shows the error view when the grid is still empty.
                if (adapter.getItemCount() == 0) {
                    statusLayout.showError();
                }
            }

            @Override
            public void onCancel() {
                // Stops the dialog and the spinner; the status view is left as it was.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Swiping refetches every group, since the categories are not paged.
        tryLoadData();
    }
}
