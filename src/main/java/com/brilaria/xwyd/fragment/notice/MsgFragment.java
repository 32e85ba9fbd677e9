/*
 * Shows a paged list of notices requested with type 2 through ApiClient.getNoticeList, inside a
 * SmartRefreshLayout that offers pull-to-refresh and load-more. Every load goes through
 * requestData, which reads the shared page field. tryLoadData resets page to 1 for the first load,
 * a retry and a refresh, while loadNextPage keeps it for load-more. The loading flag allows only
 * one request to start at a time, and the callback's onError, onStart and onCancel overrides clear
 * it. Results go into MsgRecyclerViewAdapter, and MultipleStatusLayout switches to empty, error or
 * no-network views only while the list has no items.
 */
package com.brilaria.xwyd.fragment.notice;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.MsgRecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.model.NoticeModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.List;

public class MsgFragment extends BaseLazyFragment implements OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private MsgRecyclerViewAdapter adapter;

    /**
     * Set before each request and cleared only in the callback's onError, onStart and onCancel;
     * while it is true, tryLoadData and loadNextPage do nothing.
     */
    private boolean loading = false;

    /**
     * Next page to request. It only grows by one after a non-empty batch is added or is reset to
     * 1, so it never drops below 1, and page == 1 marks a fresh load in every callback.
     */
    private int page = 1;

    private MultipleStatusLayout statusLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_smartrefreshlayout_recyclerview;
    }

    @Override
    protected void loadData() {
        tryLoadData();
    }

    @Override
    protected void initContentViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Without a context the custom header and footer are not created; the listeners and the
        // list below are set up either way.
        if (getContext() != null) {
            CustomHeaderView headerView = new CustomHeaderView(getContext());
            refreshLayout.setRefreshHeader(headerView);

            BallPulseFooter footer = new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale);
            refreshLayout.setRefreshFooter(footer);
        }

        // This fragment is registered as both the refresh listener and the load-more listener,
        // since it implements both OnRefreshListener and OnLoadMoreListener.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new MsgRecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // statusLayout is assigned just below, and requestData calls showContent on it, so it must
        // be set before loadData starts a request.
        showLoadingDialog("消息加载中...");

        // 设置状态布局
        statusLayout = view.findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View view) {
        tryLoadData();
    }

    /**
     * Restarts paging at page 1 so that onSuccess clears the adapter before adding the new batch;
     * the call is ignored while a request is in flight.
     */
    private void tryLoadData() {
        if (!loading) {
            loading = true;
            page = 1;
            requestData();
        }
    }

    // 网络请求
    private void requestData() {

        // Only a first-page load shows the blocking dialog; load-more relies on the footer
        // animation.
        if (page == 1) {
            showLoadingDialog();
        }

        // Switches back to the content view first so an earlier empty or error view does not hide
        // the list; the callbacks switch it again if the list stays empty.
        statusLayout.showContent();

        // 2-消息
        ApiClient.getNoticeList(getContext(), page, 2, new ResponseCallback2() {

            @Override
            public void onSuccess(Response response) {

                try {

                    // page still holds the value that was requested, so this closes whichever
                    // animation started the request: the header for page 1, the footer for later
                    // pages.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else if (page > 1) {
                        refreshLayout.finishLoadMore();
                    }

                    if (!TextUtils.isEmpty(response.getData())) {
                        List<NoticeModel> noticeModels = JsonUtils.parseList(response.getData(), NoticeModel.class);
                        if (noticeModels != null && !noticeModels.isEmpty()) {

                            // A refresh replaces the list instead of appending to it. Example:
                            // with 20 items shown, a refresh that returns 10 leaves 10 items and
                            // sets page to 2.
                            if (page == 1) {
                                adapter.clearData();
                            }

                            // Each item is tagged with render type 1 before it reaches the
                            // adapter.
                            for (NoticeModel msgModel : noticeModels) {
                                msgModel.setViewRenderType(1);
                            }

                            adapter.addItems(noticeModels);
                            // Advanced only after a non-empty batch, so an empty reply leaves page
                            // unchanged and the next load-more asks for the same page again.
                            page++;
                        } else {
                            // An empty reply shows the empty view only on page 1 with nothing
                            // listed; in every empty case the footer stops offering more.
                            if (page == 1 && adapter.getItemCount() == 0) {
                                statusLayout.showEmpty();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        if (page == 1 && adapter.getItemCount() == 0) {
                            statusLayout.showEmpty();
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (Exception e) {
                    // A parse failure is handled like the end of data: items already listed stay,
                    // and an empty first page shows the error view.
                    e.printStackTrace();
                    if (page == 1 && adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag here lets the next refresh or load-more start.
                loading = false;
                dismissLoadingDialog();

                if (page == 1) {
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishRefresh();
                } else if (page > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onComplete() {
                // page is still 1 only if no batch has been added since the last reset. The empty view
                // that onSuccess showed for an empty reply stays.
                if (page == 1) {
                    if (adapter.getItemCount() == 0 && statusLayout.getViewStatus() != MultipleStatusLayout.STATUS_EMPTY) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishRefresh();
                } else if (page > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                loading = false;
                dismissLoadingDialog();

                // In this override an empty first page shows the no-network view, while a list
                // that already has items stays visible.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showNoNetwork();
                    }
                } else if (page > 1) {
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onCancel() {
                // Clears the dialog and the flag but leaves the refresh animations and the status
                // view unchanged.
                dismissLoadingDialog();
                loading = false;
            }
        });
    }

    /**
     * onLoadMore keeps the current page, unlike onRefresh, which restarts from page 1 through tryLoadData.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadNextPage();
    }

    /**
     * Unlike tryLoadData, page is left as it is, so the request asks for the page after the last
     * non-empty batch.
     */
    private void loadNextPage() {
        if (!loading) {
            loading = true;
            requestData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A pull-to-refresh goes through tryLoadData, so it is dropped while another request is
        // loading.
        tryLoadData();
    }
}
