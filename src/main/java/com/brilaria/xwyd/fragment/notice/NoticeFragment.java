/*
 * Shows a paged list of notices requested with type 0 through ApiClient.getNoticeList, inside a
 * SmartRefreshLayout with pull-to-refresh and load-more. requestData reads the shared page field.
 * tryLoadData sets it to 1 for the first load, a retry and a refresh, and loadNextPage keeps it
 * for load-more. The loading flag stops a second request from starting until the callback's
 * onError, onStart or onCancel clears it. Items go into NoticeRecyclerViewAdapter, and
 * MultipleStatusLayout shows empty, error or no-network views only while the list is empty.
 */
package com.brilaria.xwyd.fragment.notice;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.NoticeRecyclerViewAdapter;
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

public class NoticeFragment extends BaseLazyFragment implements OnLoadMoreListener, OnRefreshListener {

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private NoticeRecyclerViewAdapter adapter;

    /**
     * Guards tryLoadData and loadNextPage. It is set before each request and reset only by the
     * callback's onError, onStart and onCancel.
     */
    private boolean loading = false;

    /**
     * Page to request next, never below 1: it goes up by one per non-empty batch and back to 1 on
     * every refresh or retry.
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
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // The custom header and footer need a context; when it is missing they are skipped, but
        // the listeners and the list are still set up.
        if (getContext() != null) {
            CustomHeaderView headerView = new CustomHeaderView(getContext());
            refreshLayout.setRefreshHeader(headerView);

            BallPulseFooter footer = new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale);
            refreshLayout.setRefreshFooter(footer);
        }

        // Registered for both, since this fragment implements OnRefreshListener and OnLoadMoreListener.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new NoticeRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // statusLayout is looked up below, and requestData calls showContent on it, so it must be
        // assigned before loadData triggers a request.
        showLoadingDialog("公告加载中...");

        // 设置状态布局
        statusLayout = view.findViewById(R.id.multipleStatusLayout);
        // A retry from any status view restarts from page 1, the same as a refresh.
        statusLayout.setOnRetryClickListener(v -> onRetryClick(v));

    }

    private void onRetryClick(View view) {
        tryLoadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        tryLoadData();
    }

    /**
     * Resets page to 1 so that onSuccess clears the old items before adding new ones; ignored
     * while loading is true.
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

        // The dialog only covers a first-page load; later pages show the footer animation instead.
        if (page == 1) {
            showLoadingDialog();
        }

        // Shows the content view first so an earlier empty or error view does not stay over the
        // list; the callbacks change it again if nothing is listed.
        statusLayout.showContent();

        // 0-公告
        ApiClient.getNoticeList(getContext(), page, 0, new ResponseCallback2() {

            @Override
            public void onSuccess(Response response) {
                try {

                    // page is still the requested value here, so the matching animation is closed:
                    // the header for page 1, the footer for later pages.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else if (page > 1) {
                        refreshLayout.finishLoadMore();
                    }

                    if (!TextUtils.isEmpty(response.getData())) {
                        List<NoticeModel> noticeModels = JsonUtils.parseList(response.getData(), NoticeModel.class);
                        if (noticeModels != null && !noticeModels.isEmpty()) {
                            // A first page replaces the list. Example: 30 items listed, a refresh
                            // returns 10, leaving 10 items and page 2.
                            if (page == 1) {
                                adapter.clearData();
                            }

                            // Every item gets render type 1 before the adapter sees it.
                            for (NoticeModel noticeModel : noticeModels) {
                                noticeModel.setViewRenderType(1);
                            }

                            adapter.addItems(noticeModels);
                            // Only a non-empty batch moves page on, so after an empty reply a
                            // load-more asks for the same page again.
                            page++;
                        } else {
                            // The empty view only appears for page 1 with no items; the footer
                            // stops offering more in every empty case.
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
                    // A parse error ends paging like an empty reply; listed items stay and an
                    // empty first page shows the error view.
                    e.printStackTrace();
                    if (page == 1 && adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Releasing the flag here lets a later refresh or load-more start.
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
            protected void onComplete() {
                super.onComplete();
                // page equals 1 here only if no batch has been added since the last reset. The empty view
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
            public void onCancel() {
                // Only the dialog and the flag are cleared; the refresh animations and the status
                // view stay as they are.
                dismissLoadingDialog();
                loading = false;
            }

            @Override
            protected void onStart() {
                super.onStart();
                dismissLoadingDialog();
                loading = false;
                // In this override an empty list on page 1 shows the no-network view; listed items
                // stay visible.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showNoNetwork();
                    }
                } else if (page > 1) {
                    refreshLayout.finishLoadMore();
                }

            }

        });
    }

    /**
     * Continues from the current page. onRefresh instead resets to page 1.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadNextPage();
    }

    /**
     * page is not reset, so the request continues after the last non-empty batch.
     */
    private void loadNextPage() {
        if (!loading) {
            loading = true;
            requestData();
        }
    }
}
