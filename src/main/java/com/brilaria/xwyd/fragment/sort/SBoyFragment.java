/*
 * Shows the first group of sort categories from ApiClient.getSortInfo in a two-column grid under a
 * header image, inside a scroll view whose offset fades in the parent SortFragment's title
 * background. tryLoadData is the single entry point for the first load, a retry and a swipe
 * refresh; each call fetches the whole list again and replaces the grid when the reply is
 * non-empty. MultipleStatusLayout shows loading, empty, error or no-network views only while the
 * grid has no items, so a failed reload keeps the old categories on screen. The refresh spinner
 * and the dialog are cleared in the onError, onStart and onCancel overrides.
 */
package com.brilaria.xwyd.fragment.sort;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.SortBoyAdapter;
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

public class SBoyFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;

    private SortBoyAdapter adapter;

    private MultipleStatusLayout statusLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort_inner;
    }

    @Override
    protected void initContentViews(@NonNull View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ImageView header = view.findViewById(R.id.img_bg_sort_header);
        header.setImageResource(R.mipmap.bg_sort_boy_header);

        adapter = new SortBoyAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The enclosing CommonNestedScrollView scrolls the header and grid together and reports
        // offsets to onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns to match the GridLayoutManager, with 15dp of spacing converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtil.dpToPx(15.0F), true, true, true));

        CommonNestedScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.setNestedScrollListener((nestedScrollView, oldl, oldt, l, t) -> onScrollChanged(nestedScrollView, oldl, oldt, l, t));

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The spinner is not scaled and stops 400 pixels from the top.
        refreshLayout.setProgressViewEndTarget(false, 400);
        // getActivity() must be non-null here, so this setup only works while the fragment is
        // attached.
        refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.color_red_fd5e54));
        refreshLayout.setOnRefreshListener(this);

        // 设置状态布局
        statusLayout = view.findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> onRetryClick(v));

        // The grid starts empty, so the loading view covers it until the first reply.
        statusLayout.showLoading();
    }

    private void onScrollChanged(NestedScrollView nestedScrollView, int oldl, int oldt, int l, int t) {
        // Works from the previous vertical offset oldt, clamped at 0 so an overscroll cannot give
        // a negative alpha.
        oldt = oldt < 0 ? 0 : oldt;

        float alpha = 1;

        // Alpha rises linearly over the first 220 pixels and stays at 1 beyond that: an oldt of
        // 110 gives 0.5, and an oldt of 300 gives 1.
        if (oldt < 220) {
            alpha = (float) oldt / 220;
        }

        // The parent must be a SortFragment or the cast fails; alphaToHex supplies the alpha byte
        // of an #AARRGGBB string whose color part is white.
        if (getParentFragment() != null) {
            ((SortFragment) getParentFragment()).titleLayout.setBackgroundColor(Color.parseColor("#" + ColorUtils.alphaToHex(alpha) + "FFFFFF"));
        }
    }

    private void onRetryClick(View view) {
        tryLoadData();
    }

    private void tryLoadData() {
        showLoadingDialog("分类加载中...");

        // With categories already shown, only the dialog marks a reload; the full loading view
        // replaces the grid only when it is empty.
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
                            // Only index 0 is used, and any other groups in the reply are ignored.
                            List<SortModel> sortModels = infoModels.get(0).getList();
                            if (sortModels != null && !sortModels.isEmpty()) {
                                // Clearing before adding makes a reload replace the grid rather
                                // than append to it.
                                adapter.clearData();
                                adapter.addItems(sortModels);
                                statusLayout.showContent();
                            } else {
                                // Empty results and parse failures keep any categories already
                                // shown; the empty or error view appears only when the grid has
                                // none.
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
                    e.printStackTrace();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                // Stops the swipe spinner that onRefresh started.
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() == 0) {
                    statusLayout.showError();
                }
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            protected void onStart() {
                super.onStart();
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                // In this override an empty grid shows the no-network view.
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
                // Stops the dialog and the spinner but leaves the status view unchanged.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A swipe fetches the whole list again, because the categories are not paged.
        tryLoadData();
    }

    @Override
    protected void loadData() {
        tryLoadData();
    }
}
