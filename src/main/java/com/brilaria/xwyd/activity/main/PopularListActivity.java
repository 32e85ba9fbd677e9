/*
 * Shows the popular rankings list and supports pull-to-refresh and retry. Each load runs two
 * chained requests. The first builds a header item, the second fetches the rank rows, and only the
 * second puts header and rows into the adapter together. The isLoading flag gates refresh, so at
 * most one chain runs at a time. The three finish helpers reset that flag, close the dialog, stop
 * the refresh header, and show a status page only when the adapter is empty.
 */
package com.brilaria.xwyd.activity.main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.PopularListAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.RankFirstInfoModel;
import com.brilaria.xwyd.model.RankFirstModel;
import com.brilaria.xwyd.model.RankModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 热门
 */
public class PopularListActivity extends BaseCommonTitleActivity implements OnRefreshListener {

    private RecyclerView recyclerView;
    private PopularListAdapter popularAdapter;

    /**
     * Guard for refresh. While a request chain is pending, initial load, retry and refresh
     * cannot start another. Every finishing path sets it back to false.
     */
    private boolean isLoading = false;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.popular_list);
    }

    @Override
    protected void initData() {
        // The search icon in the title bar opens SearchActivity.
        addRightImageItem(R.mipmap.ic_search).setOnClickListener(this::onSearchClick);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        CustomHeaderView headerView = new CustomHeaderView(this);
        refreshLayout.setRefreshHeader(headerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        popularAdapter = new PopularListAdapter();
        recyclerView.setAdapter(popularAdapter);
        // The dialog is shown while views are set up, before the first request. loadData shows it
        // again when the request starts.
        showLoadingDialog("榜单数据加载中...");
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(this::onRetryClick);
    }

    private void onSearchClick(View v) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    private void onRetryClick(View view) {
        refresh();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The first load goes through the same guard as pull-to-refresh and retry.
        refresh();
    }

    private void refresh() {
        // A pull made while a chain is running is dropped. The running chain's finish call is what
        // stops the refresh header.
        if (!isLoading) {
            isLoading = true;
            loadData();
        }
    }

    /**
     * Two-step load. The first list becomes one header item with render type -1, then
     * loadRankList clears the adapter and puts the header at position 0 before the rank rows, so a
     * refresh replaces the header and the rows together, and only once both requests succeed.
     */
    private void loadData() {
        showLoadingDialog();
        // The list stays visible during a reload. The status page replaces it only if a load fails
        // while the adapter is empty.
        statusLayout.showContent();
        ApiClient.getRankFirstList(this, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        // A parse error is caught below and ends the chain through
                        // finishWithError.
                        List<RankFirstModel> rankFirstModels = JsonUtils.parseList(response.getData(), RankFirstModel.class);
                        if (rankFirstModels != null && !rankFirstModels.isEmpty()) {
                            RankFirstInfoModel rankFirstInfoModel = new RankFirstInfoModel();
                            rankFirstInfoModel.setViewRenderType(-1);
                            rankFirstInfoModel.setRankFirstModels(rankFirstModels);
                            loadRankList(rankFirstInfoModel);
                        } else {
                            finishWithEmpty();
                        }
                    } else {
                        finishWithEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithError();
                }
            }

            @Override
            public void onError(Throwable e) {
                finishWithError();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onFailure() {
                finishWithError();
            }

            @Override
            public void onNoNetwork() {
                finishWithNoNetwork();
            }
        });
    }

    /**
     * Used when either request reports no network. Rows already shown stay visible over the status
     * page.
     */
    private void finishWithNoNetwork() {
        isLoading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        if (popularAdapter.getItemCount() == 0) {
            statusLayout.showNoNetwork();
        }
    }

    private void finishWithError() {
        isLoading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        if (popularAdapter.getItemCount() == 0) {
            statusLayout.showError();
        }
    }

    private void finishWithEmpty() {
        isLoading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        if (popularAdapter.getItemCount() == 0) {
            statusLayout.showEmpty();
        }
    }

    /**
     * Called only after the first list succeeded. It fills the adapter only when rank rows also
     * arrive. For three rows the adapter ends with four items: the header at position 0, then the
     * rows.
     */
    private void loadRankList(RankFirstInfoModel rankFirstInfoModel) {
        ApiClient.getRankList(this, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        List<RankModel> rankList = JsonUtils.parseList(response.getData(), RankModel.class);
                        if (rankList != null && !rankList.isEmpty()) {
                            for (RankModel item : rankList) {
                                // Each row's render type is its own rank id, unlike the header,
                                // which uses -1.
                                item.setViewRenderType(item.getRankId());
                            }
                            // Clearing first means a refresh swaps out both the old header and the
                            // old rows.
                            popularAdapter.clearData();
                            popularAdapter.insertItem(0, rankFirstInfoModel);
                            popularAdapter.addItems(rankList);
                        } else {
                            // Rows from an earlier load stay; the empty page shows only when none
                            // are shown.
                            finishWithEmpty();
                        }
                    } else {
                        finishWithEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finishWithError();
                }
            }

            @Override
            public void onError(Throwable e) {
                finishWithError();
            }

            @Override
            public void onComplete() {
                // The success path of the whole chain ends here: the guard is reset, the dialog
                // closed and the refresh header stopped.
                isLoading = false;
                dismissLoadingDialog();
                refreshLayout.finishRefresh();
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onFailure() {
                finishWithError();
            }

            @Override
            public void onNoNetwork() {
                finishWithNoNetwork();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_smartrefreshlayout_recyclerview;
    }
}
