/*
 * Shows the novels of one topic as a single-type list with item spacing, fetched in one unpaged
 * request using the topic id and title from the intent. initData wires the views, initListeners
 * starts the first load, and pull-to-refresh and the retry button go through the same loadData.
 * The loading flag blocks overlapping requests until the callback's onFinish clears it. After
 * failures a status page replaces the list only when it is empty, but an empty successful reply
 * always shows the empty page.
 */
package com.brilaria.xwyd.activity.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.LiteratureAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.NovelBreifOneModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 专题小说列表
 */
public class TopicListActivity extends BaseCommonTitleActivity implements OnRefreshListener {

    private LiteratureAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;
    private String topicId;
    /**
     * True from the start of a request until onFinish; refresh and retry are ignored while it is
     * set.
     */
    private boolean loading = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_smartrefreshlayout_recyclerview;
    }

    @Override
    protected String getTitleText() {
        String title = getIntent().getStringExtra("title");
        // The title is empty when the intent has no "title" extra.
        return title != null ? title : "";
    }

    @Override
    protected void initData() {
        super.initData();
        // Can be null when the extra is missing; it is sent to getTopicNovels as is.
        topicId = getIntent().getStringExtra("topicId");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshHeader(new CustomHeaderView(this));
        refreshLayout.setOnRefreshListener(this);
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> loadData());

        adapter = new LiteratureAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // One 15dp gap, converted to pixels, is given as the third of the four spacing values; the
        // others are zero.
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, DisplayUtil.dpToPx(15.0F), 0));
        showLoadingDialog("专题数据加载中...");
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
        // Clears any earlier status page so the list is visible during the reload.
        statusLayout.showContent();
        ApiClient.getTopicNovels(this, topicId, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                List<NovelBreifOneModel> list = JsonUtils.parseList(response.getData(), NovelBreifOneModel.class);
                for (NovelBreifOneModel model : list) {
                    // Every item gets LiteratureAdapter.VIEW_TYPE_NOVELONE, so the whole list uses
                    // one row kind.
                    model.setViewRenderType(LiteratureAdapter.VIEW_TYPE_NOVELONE);
                }
                adapter.setItems(list);
                // An empty reply shows the empty page even after a refresh of a list that had
                // rows.
                if (list.isEmpty()) {
                    statusLayout.showEmpty();
                }
            }

            @Override
            public void onFailed() {
                // Error and no-network pages cover the list only when it has no rows, so a failed
                // refresh keeps the old content.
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
                // Without this reset every later loadData call would stop at the guard.
                loading = false;
                refreshLayout.finishRefresh();
                dismissLoadingDialog();
            }
        });
    }
}
