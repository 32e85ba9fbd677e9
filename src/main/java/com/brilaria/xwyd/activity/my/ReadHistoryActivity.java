/*
 * Shows the user's read history in a refreshable list loaded in one request. initData wires the
 * views and a deletion listener, initListeners starts the first load, and pull-to-refresh and
 * retry go through loadData, guarded by the loading flag that onFinish clears. Deleting rows and
 * empty replies both lead to the empty page once no rows remain, while failures cover the list
 * only when it is already empty.
 */
package com.brilaria.xwyd.activity.my;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.ReadHistoryAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.ReadHistoryModel;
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
 * 阅读历史
 */
public class ReadHistoryActivity extends BaseCommonTitleActivity implements OnRefreshListener {

    private ReadHistoryAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;
    /**
     * Blocks overlapping loadData calls from refresh and retry until onFinish resets it.
     */
    private boolean loading = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_smartrefreshlayout_recyclerview;
    }

    @Override
    protected String getTitleText() {
        return "阅读历史";
    }

    @Override
    protected void initData() {
        super.initData();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshHeader(new CustomHeaderView(this));
        refreshLayout.setOnRefreshListener(this);
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> loadData());

        adapter = new ReadHistoryAdapter();
        // 删除一条历史后（行已由ViewHolder移除），列表为空时显示空页面
        adapter.setOnHistoryDeletedListener(this::onHistoryDeleted);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        showLoadingDialog("阅读历史加载中...");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadData();
    }

    /**
     * Called after the adapter has dropped a deleted row; the empty page appears only when that
     * was the last row, and otherwise the remaining rows stay visible.
     */
    private void onHistoryDeleted() {
        if (adapter.getItemCount() == 0) {
            statusLayout.showEmpty();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        showLoadingDialog();
        statusLayout.showContent();
        ApiClient.getReadHistory(this, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                // Items are handed over as parsed, with no render type assigned here.
                List<ReadHistoryModel> list = JsonUtils.parseList(response.getData(), ReadHistoryModel.class);
                adapter.setItems(list);
                // An empty reply shows the empty page even if rows were shown before the refresh.
                if (list.isEmpty()) {
                    statusLayout.showEmpty();
                }
            }

            @Override
            public void onFailed() {
                // A status page replaces the list only when it has no rows, so a failed refresh
                // keeps the previous history.
                if (adapter.getItemCount() == 0) {
                    statusLayout.showError();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (adapter.getItemCount() == 0) {
                    statusLayout.showError();
                }
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            protected void onNoNetwork() {
                if (adapter.getItemCount() == 0) {
                    statusLayout.showNoNetwork();
                }
            }

            @Override
            protected void onFinish() {
                // Without this reset every later loadData call would return at the guard.
                loading = false;
                refreshLayout.finishRefresh();
                dismissLoadingDialog();
            }
        });
    }
}
