/*
 * Shows a paged, pull-to-refresh list of the daily-update titles for a single category, with the
 * category id read from the host activity. A first-page load (initial, retry or pull-down) resets
 * pageIndex to 1. A load-more request asks for whatever page pageIndex currently holds. The
 * isLoading flag lets only one request run at a time, and each response callback uses pageIndex to
 * decide whether to end the refresh header or the load-more footer. MultipleStatusLayout switches
 * between content, empty, error and no-network views, but only while the adapter holds no rows.
 */
package com.brilaria.xwyd.fragment.sort;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.SortListDailyUpdateAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.model.NovelBreifOneModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

public class SortListDailyUpdateFragment extends BaseLazyFragment implements OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;
    private SortListDailyUpdateAdapter adapter;

    /**
     * This flag is set before a request starts. onFinish, onFailure(Throwable) and onNoNetwork
     * clear it; onSuccess leaves it for onFinish to clear.
     */
    private boolean isLoading = false;
    /**
     * The next page to request. It is reset to 1 by tryLoadData and increases by one only after a
     * page that adds items.
     */
    private int pageIndex = 1;
    private int sortId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swiperefreshlayout_recyclerview;
    }

    @Override
    protected void loadData() {
        tryLoadData();
    }

    @Override
    protected void initContentViews(View rootView) {
        if(getActivity()!=null){
            // When there is no activity, sortId keeps its default of 0.
            sortId = NavigationUtils.getSortId(getActivity());
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        CustomHeaderView header = new CustomHeaderView(getActivity());
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new SortListDailyUpdateAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, DisplayUtil.dpToPx(15.0F), 0));
        // The dialog is shown during view setup, before any request is made; requestData shows it
        // again for page 1.
        showLoadingDialog("日更数据加载中...");
        statusLayout = rootView.findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(view -> onRetryClick(view));
    }

    private void onRetryClick(View view) {
        tryLoadData();
    }

    // Pull to refresh
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        tryLoadData();
    }

    /**
     * This path starts again from page 1. A call made while another request is running is ignored,
     * so pulling down during a load-more does nothing.
     */
    private void tryLoadData() {
        if (!isLoading) {
            isLoading = true;
            pageIndex = 1;
            requestData();
        }
    }

    // Load more
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        loadMore();
    }

    /**
     * pageIndex is not touched here, so this path continues from the page after the last one that
     * returned items.
     */
    private void loadMore() {
        if (!isLoading) {
            isLoading = true;
            requestData();
        }
    }

    private void requestData() {
        // The blocking dialog is shown only for first-page loads; later pages rely on the footer
        // spinner.
        if (pageIndex == 1) {
            showLoadingDialog();
        }
        // Any empty, error or no-network view is hidden before the request, so a retry shows the
        // list area while it waits.
        statusLayout.showContent();
        ApiClient.getDailyUpdateList(getActivity(), sortId, pageIndex, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // pageIndex still holds the page that was requested, so page 1 ends the
                    // pull-down header and any later page ends the footer.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefresh();
                    } else if (pageIndex > 1) {
                        refreshLayout.finishLoadMore();
                    }
                    if (!TextUtils.isEmpty(response.getData())) {
                        // If the data is not a JSON array, getAsJsonArray throws, and the catch
                        // below handles it.
                        JsonArray jsonArray = new JsonParser().parse(response.getData()).getAsJsonArray();
                        Gson gson = new Gson();
                        if (jsonArray.size() > 0) {
                            List novels = new ArrayList<>();
                            for (JsonElement jsonElement : jsonArray) {
                                jsonElement.getAsJsonObject();
                                // Each element is read as a novel entry with render type 1. The ad
                                // branch would tag banner entries with type 2 so the adapter can
                                // pick a different row layout.
                                if("list".equals("list")){
                                    NovelBreifOneModel novelBriefModel = gson.fromJson(jsonElement,NovelBreifOneModel.class);
                                    novelBriefModel.setViewRenderType(1);
                                    novels.add(novelBriefModel);
                                }else if("list".equals("ad")){
                                    AdBannerModel adBannerModel = gson.fromJson(jsonElement,AdBannerModel.class);
                                    adBannerModel.setViewRenderType(2);
                                    novels.add(adBannerModel);
                                }
                            }

                            // An empty page disables further load-more. The empty view appears
                            // only when the list has nothing to show.
                            if (novels.isEmpty()) {
                                if (pageIndex == 1 && adapter.getItemCount() == 0) {
                                    statusLayout.showEmpty();
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // On a refresh, old rows are cleared only after the new page has
                                // arrived, so a failed refresh keeps the previous list visible.
                                if (pageIndex == 1) {
                                    adapter.clearData();
                                }
                                adapter.addItems(novels);
                                // For example, the first load adds page 1 and sets pageIndex to 2;
                                // the next load-more requests page 2 and, if rows come back, moves
                                // pageIndex to 3.
                                pageIndex++;
                            }
                        } else {
                            // An empty array is treated like an empty page.
                            if (pageIndex == 1 && adapter.getItemCount() == 0) {
                                statusLayout.showEmpty();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        if (pageIndex == 1 && adapter.getItemCount() == 0) {
                            statusLayout.showEmpty();
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or mapping error shows the error view only when the list is empty.
                    // Either way it stops further load-more.
                    if (pageIndex == 1 && adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // For page 1 the error view is shown only if no earlier rows exist; after a failed
                // refresh the existing rows stay visible.
                isLoading = false;
                dismissLoadingDialog();
                if (pageIndex == 1) {
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishRefresh();
                } else if (pageIndex > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure() {
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                } else if (pageIndex > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onNoNetwork() {
                super.onNoNetwork();
                dismissLoadingDialog();
                isLoading = false;
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showNoNetwork();
                    }
                } else if (pageIndex > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onFinish() {
                // Clears the busy flag, which lets the next refresh or load-more go through.
                isLoading = false;
                dismissLoadingDialog();
            }
        });
    }

}
