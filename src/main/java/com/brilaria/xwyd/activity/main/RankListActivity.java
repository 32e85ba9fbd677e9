/*
 * Shows one ranking list, with pull-to-refresh and retry. Its title and the rank type sent in the
 * request both come from NavigationUtils. isLoading lets only one request run at a time. It is set
 * in refresh and cleared in onComplete, onError and onNoNetwork, which also stop the refresh
 * header and close the dialog. Status pages replace the list only while the adapter is empty.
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
import com.brilaria.xwyd.adapter.RankListAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.RankNovelModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 榜单列表
 */

public class RankListActivity extends BaseCommonTitleActivity implements OnRefreshListener {
    private RankListAdapter rankAdapter;
    private int rankType;
    /**
     * Set true in refresh before a request and false when that request ends, so pulls and retries
     * during a load are ignored.
     */
    private boolean isLoading = false;

    private SmartRefreshLayout refreshLayout;

    private MultipleStatusLayout statusLayout;


    @Override
    protected void initData() {
        addRightImageItem(R.mipmap.ic_search).setOnClickListener(this::onSearchClick);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        CustomHeaderView headerView = new CustomHeaderView(this);
        refreshLayout.setRefreshHeader(headerView);
        setTitle(NavigationUtils.getRankTitle(this));
        // Read before the first request, because every loadData call sends this rank type.
        rankType = NavigationUtils.getRankType(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, DisplayUtil.dpToPx(15), 0));
        rankAdapter = new RankListAdapter();
        recyclerView.setAdapter(rankAdapter);
        refreshLayout.setOnRefreshListener(this);
        // The dialog is shown during setup, before the first request. loadData shows it again when
        // the request starts.
        showLoadingDialog("排行榜数据加载中...");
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

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    private void refresh() {
        // A pull made during a running request is dropped. That request's ending callback stops
        // the refresh header.
        if (!isLoading) {
            isLoading = true;
            loadData();
        }
    }

    /**
     * Each non-empty response replaces the rows: the adapter is cleared before addItems.
     */
    private void loadData() {
        showLoadingDialog();
        // The list is shown while loading, so rows already there stay visible during a refresh.
        statusLayout.showContent();
        ApiClient.getRankNovelList(this, rankType, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        List<RankNovelModel> rankList = JsonUtils.parseList(response.getData(), RankNovelModel.class);
                        if (rankList != null && !rankList.isEmpty()) {
                            rankAdapter.clearItems();
                            rankAdapter.addItems(rankList);
                        } else if (rankAdapter.getItemCount() == 0) {
                            // Like the error and no-network paths, old rows are kept and the empty
                            // page shows only over an empty list.
                            statusLayout.showEmpty();
                        }
                    } else if (rankAdapter.getItemCount() == 0) {
                        statusLayout.showEmpty();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                refreshLayout.finishRefresh();
                dismissLoadingDialog();
                if (rankAdapter.getItemCount() == 0) {
                    statusLayout.showError();
                }
            }

            @Override
            public void onComplete() {
                // The success path ends here: the guard is reset, the header stopped and the
                // dialog closed.
                isLoading = false;
                refreshLayout.finishRefresh();
                dismissLoadingDialog();
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onFailure() {
                if (rankAdapter.getItemCount() == 0) {
                    statusLayout.showError();
                }
            }

            @Override
            public void onNoNetwork() {
                // Rows already shown stay visible. The no-network page appears only over an empty
                // list.
                isLoading = false;
                refreshLayout.finishRefresh();
                dismissLoadingDialog();
                if (rankAdapter.getItemCount() == 0) {
                    statusLayout.showNoNetwork();
                }
            }
        });
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_swiperefreshlayout_recyclerview_outside;
    }
}
