/*
 * Shows a novel's chapter list, fetched page by page from the server, with pull-to-refresh and
 * load-more. refresh and loadMore share the loading flag, so only one request runs at a time, and
 * both go through loadData, which requests page pageNum; refresh first resets pageNum to 1. Each
 * non-empty page is appended and advances pageNum. The callbacks use pageNum == 1 to choose
 * between ending the refresh or the load-more, and to decide whether to show the empty, error or
 * no-network view. Tapping an item opens the reader at that item's list position.
 */
package com.brilaria.xwyd.activity.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.CatalogAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.NovelCatalogModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.List;

/**
 * 小说目录
 */
public class NovelCatalogActivity extends BaseCommonTitleActivity implements OnLoadMoreListener, OnRefreshListener
{
    /**
     * Read from the launching intent. A value of -1 or below ends the activity in initData.
     */
    private int novelId;
    private SmartRefreshLayout refreshLayout;
    private CatalogAdapter catalogAdapter;
    /**
     * Set by refresh and loadMore before a request starts. Cleared in onFinish, onError and
     * onNetworkError.
     */
    private boolean loading = false;
    /**
     * Next page to request. Starts at 1 and grows by one after each non-empty page.
     */
    private int pageNum = 1;
    private MultipleStatusLayout statusLayout;
    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.catalog);
    }

    @Override
    protected void initData()
    {
        novelId = NavigationUtils.getNovelId(this);

        if(novelId <= -1)
        {
            finish();
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        CustomHeaderView headerView = new CustomHeaderView(this);
        refreshLayout.setRefreshHeader(headerView);
        BallPulseFooter ballPulseFooter = new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(ballPulseFooter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        catalogAdapter = new CatalogAdapter();
        catalogAdapter.setOnItemClickListener((view,obj,position) -> onItemClick(view,obj,position));
        recyclerView.setAdapter(catalogAdapter);

        showLoadingDialog("目录数据加载中...");

        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(this::onRetryClick);
    }

    private void onItemClick(View view, Object item, int position)
    {
        // The adapter position is passed straight through as the reader's position argument. Pages
        // are appended in order, so position 0 is the first item loaded.
        NavigationUtils.startReadActivity(this,novelId,position);
    }

    private void onRetryClick(View view)
    {
        refresh();
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
        refresh();
    }

    private void refresh()
    {
        // Ignored while a request is in flight, so a pull during load-more does nothing and the
        // list is not cleared mid-load.
        if (!loading) {
            loading = true;
            pageNum = 1;
            loadData();
        }
    }

    private void loadData()
    {
        // Only the first page shows the blocking dialog; later pages rely on the footer animation.
        if(pageNum == 1)
        {
            showLoadingDialog();
        }
        // Switches back to the content view before every request, so a retry from the empty or
        // error view shows the list area again.
        statusLayout.showContent();
        ApiClient.getNovelCatalog(this, novelId, pageNum, new ResponseCallback2()
        {
            @Override
            public void onSuccess(Response response) {
                try{
                    if(pageNum == 1){
                        refreshLayout.finishRefresh();
                    }else if(pageNum > 1){
                        refreshLayout.finishLoadMore();//加载更多
                    }

                    if(!TextUtils.isEmpty(response.getData()))
                    {
                        List<NovelCatalogModel> catalogList = JsonUtils.parseList(response.getData(), NovelCatalogModel.class);
                        // Example: page 1 returns 20 items, so the list is cleared and refilled
                        // and pageNum becomes 2. A later empty page leaves pageNum unchanged and
                        // marks no more data, which stops the footer from asking again.
                        if(catalogList != null && !catalogList.isEmpty()){
                            if(pageNum == 1){
                                // The list is cleared only after new data has arrived, so a failed
                                // refresh keeps the old list on screen.
                                catalogAdapter.clearData();
                            }
                            catalogAdapter.addItems(catalogList);
                            pageNum++;
                        }else {
                            if(pageNum == 1){
                                statusLayout.showEmpty();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }else {
                        if(pageNum == 1){
                            statusLayout.showEmpty();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onFailed();
                }
            }

            @Override
            public void onError(Throwable throwable)
            {
                loading = false;
                dismissLoadingDialog();
                if(pageNum == 1){
                    // The error view appears only when the list is empty; with items already
                    // shown, they stay visible.
                    if(catalogAdapter.getItemCount() == 0){
                        statusLayout.showError();
                    }
                    refreshLayout.finishRefresh();
                }else if(pageNum > 1){
                    refreshLayout.finishLoadMore();//加载更多
                }
            }

            @Override
            public void onFailed() {
                // Also called from onSuccess's catch block. Unlike onError, it neither clears
                // loading nor dismisses the dialog.
                if(pageNum == 1){
                    if(catalogAdapter.getItemCount() == 0){
                        statusLayout.showError();
                    }
                    refreshLayout.finishRefresh();
                }else if(pageNum > 1){
                    refreshLayout.finishLoadMore();//加载更多
                }
            }

            @Override
            public void onFinish()
            {
                dismissLoadingDialog();
                loading = false;
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onNetworkError() {
                dismissLoadingDialog();
                loading = false;

                if(pageNum == 1){
                    if(catalogAdapter.getItemCount() == 0){
                        statusLayout.showNoNetwork();
                    }
                    refreshLayout.finishRefresh();
                }else if(pageNum > 1){
                    refreshLayout.finishLoadMore();//加载更多
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout)
    {
        loadMore();
    }

    private void loadMore()
    {
        // Shares the loading flag with refresh and leaves pageNum as the next page to fetch.
        if (!loading) {
            loading = true;
            loadData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout)
    {
        refresh();
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_novel_catalog;
    }
}
