/*
 * Shows one author's page as a single list: an author info row, a works-count row and one row per
 * work, all from one request for the author id in the intent. initData wires the views,
 * initListeners starts the first load, and pull-to-refresh and the status layout's retry button
 * reload through the same loadData. The loading flag shared by these entry points stops a second
 * request while one is running, and it is cleared in the callback's onFinish. Failures cover the
 * screen with an error, empty or no-network page only when the list has no rows yet, so a failed
 * refresh keeps the old rows.
 */
package com.brilaria.xwyd.activity.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.AuthorDetailAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.AuthorDetailModel;
import com.brilaria.xwyd.model.NovelBreifOneModel;
import com.brilaria.xwyd.model.NovelCountModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.ViewRenderType;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者详情：作者信息、作品数、作品列表
 */
public class AuthorDetailActivity extends BaseCommonTitleActivity implements OnRefreshListener {

    private AuthorDetailAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;
    private String authorId;
    /**
     * Set just before each request and reset only in onFinish; while it is true, refresh and retry
     * calls return at once.
     */
    private boolean loading = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_smartrefreshlayout_recyclerview;
    }

    @Override
    protected String getTitleText() {
        return "作者详情";
    }

    @Override
    protected void initData() {
        super.initData();
        // Can be null when the intent has no such extra; it is passed to getAuthorDetail
        // unchanged.
        authorId = getIntent().getStringExtra("authorId");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshHeader(new CustomHeaderView(this));
        refreshLayout.setOnRefreshListener(this);
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> loadData());

        adapter = new AuthorDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        showLoadingDialog("作者数据加载中...");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loadData();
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
        // Clears any earlier error or empty page so the list is visible while the reload runs.
        statusLayout.showContent();
        ApiClient.getAuthorDetail(this, authorId, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                AuthorDetailModel detail = JsonUtils.fromJson(response.getData(), AuthorDetailModel.class);
                // A reply that does not parse into a detail with info adds no rows; the empty page
                // appears only if nothing was shown before, otherwise the previous rows stay.
                if (detail == null || detail.getInfo() == null) {
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showEmpty();
                    }
                    return;
                }
                List<ViewRenderType> rows = new ArrayList<>();
                // Types 1, 2 and 3 tag the info, count and work rows so each kind can be told
                // apart; rows are always built in that order.
                detail.getInfo().setViewRenderType(1);
                rows.add(detail.getInfo());
                // 作品数行：NovelCountModel 只有 count 字段，直接从同一段JSON解析
                NovelCountModel countModel = JsonUtils.fromJson(response.getData(), NovelCountModel.class);
                // If the count cannot be parsed, the list simply has no count row and the works
                // follow the info row directly.
                if (countModel != null) {
                    countModel.setViewRenderType(2);
                    rows.add(countModel);
                }
                if (detail.getList() != null) {
                    for (NovelBreifOneModel novel : detail.getList()) {
                        novel.setViewRenderType(3);
                        rows.add(novel);
                    }
                }
                // The row list is built completely before it is handed to the adapter in one call.
                adapter.setItems(rows);
            }

            @Override
            public void onFailed() {
                // The same rule holds in onFailed, onError and onNoNetwork: a status page replaces
                // the list only when the adapter is empty.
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
