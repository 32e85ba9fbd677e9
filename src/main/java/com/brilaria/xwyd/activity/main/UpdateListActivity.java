/*
 * Paged daily-update list for the channel in the intent: pull-to-refresh reloads page 1, and a
 * ball footer loads the next page. refresh and onLoadMore both set the shared loading flag before
 * loadPage, so only one page request runs at a time; onFinish clears it. The page field holds the
 * next page to ask for and advances only after a non-empty page is added. The requested copy taken
 * for each call decides whether a reply replaces the list or is appended. An empty page ends
 * paging with no-more-data; an empty page 1 also clears the list and shows the empty page.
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
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 每日更新列表（分页）
 */
public class UpdateListActivity extends BaseCommonTitleActivity implements OnRefreshListener, OnLoadMoreListener {

    private LiteratureAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;
    /**
     * Read with a default of 0 when the intent carries no "channel" extra.
     */
    private int channel;
    /**
     * 下一次请求的页数，从1开始；只有非空页加入后才加1
     */
    private int page = 1;
    private boolean loading = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_smartrefreshlayout_recyclerview;
    }

    @Override
    protected String getTitleText() {
        return "每日更新";
    }

    @Override
    protected void initData() {
        super.initData();
        channel = getIntent().getIntExtra("channel", 0);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshHeader(new CustomHeaderView(this));
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> refresh());

        adapter = new LiteratureAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, DisplayUtil.dpToPx(15.0F), 0));
        showLoadingDialog("更新数据加载中...");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        refresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // A load-more request that arrives while another request is running is ignored.
        if (!loading) {
            loading = true;
            loadPage();
        }
    }

    private void refresh() {
        if (!loading) {
            loading = true;
            // Resetting to 1 makes the reply replace the list instead of appending to it.
            page = 1;
            loadPage();
        }
    }

    private void loadPage() {
        // The dialog is shown only for the first page; later pages rely on the footer animation.
        if (page == 1) {
            showLoadingDialog();
        }
        statusLayout.showContent();
        // Captured so the reply is handled for the page it asked for; for example, a request for
        // page 3 appends its rows and on success sets page to 4.
        final int requested = page;
        ApiClient.getUpdateList(this, channel, requested, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                List<NovelBreifOneModel> list = JsonUtils.parseList(response.getData(), NovelBreifOneModel.class);
                // A page 1 reply always stops the refresh header, whether or not it has rows.
                if (requested == 1) {
                    refreshLayout.finishRefresh();
                }
                if (list.isEmpty()) {
                    if (requested == 1) {
                        adapter.clearItems();
                        statusLayout.showEmpty();
                    }
                    // For example, an empty page 2 keeps the current rows, marks the footer as
                    // having no more data, and leaves page at 2.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                for (NovelBreifOneModel model : list) {
                    model.setViewRenderType(LiteratureAdapter.VIEW_TYPE_NOVELONE);
                }
                if (requested == 1) {
                    // Old rows are cleared only once a non-empty first page has arrived, so they
                    // stay visible until then.
                    adapter.clearData();
                } else {
                    // Later pages close the footer's loading state before their rows are appended.
                    refreshLayout.finishLoadMore();
                }
                adapter.addItems(list);
                // Derived from requested, not incremented, so page ends up one past the page just
                // added.
                page = requested + 1;
            }

            @Override
            public void onFailed() {
                showFailure(false);
            }

            @Override
            public void onError(Throwable e) {
                showFailure(false);
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            protected void onNoNetwork() {
                showFailure(true);
            }

            @Override
            protected void onFinish() {
                loading = false;
                // The refresh header and footer are stopped in onSuccess and showFailure, not
                // here.
                dismissLoadingDialog();
            }

            // Page 1 failures stop the header and show a status page only if the list is empty;
            // later page failures just close the footer and leave page unchanged, so the next
            // load-more asks for the same page again.
            private void showFailure(boolean noNetwork) {
                if (requested == 1) {
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        if (noNetwork) {
                            statusLayout.showNoNetwork();
                        } else {
                            statusLayout.showError();
                        }
                    }
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
