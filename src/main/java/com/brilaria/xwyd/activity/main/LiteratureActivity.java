/*
 * Shows a paged list of literature novels with pull-down refresh and pull-up load-more, using one
 * request per page and no banner step. refresh resets page to 1, and loadData requests the current
 * page. On success, rows replace the old ones for page 1 or are appended for later pages, and page
 * then advances. The loading flag makes refresh and loadMore do nothing while a request is
 * running. When the list has no rows, the status layout shows an empty, error or no-network view
 * depending on the outcome.
 */
package com.brilaria.xwyd.activity.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.LiteratureAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.model.NovelBreifOneModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.IntentUtil;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文学页面
 */
public class LiteratureActivity extends BaseCommonTitleActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Holds rows told apart by render type: 1 for novel items, 2 for ad items.
     */
    private LiteratureAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private MultipleStatusLayout statusLayout;

    /**
     * True from the start of a request until the error, no-network or completion callback clears
     * it; while it is true, refresh and loadMore return without doing anything.
     */
    private boolean loading = false;//是否正在加载
    /**
     * Next page to request. refresh resets it to 1, and it grows only after a page with rows is
     * added.
     */
    private int page = 1;//页数

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_smartrefreshlayout_recyclerview;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.literature);
    }

    @Override
    protected void initData() {
        super.initData();

        addRightImageItem(R.mipmap.ic_search).setOnClickListener(this::onSearchClick);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The layout supplies the header and footer, and this activity registers as both
        // listeners, so the gestures end up in refresh and loadMore.
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        CustomHeaderView customHeaderView = new CustomHeaderView(this);
        refreshLayout.setRefreshHeader(customHeaderView);
        BallPulseFooter ballPulseFooter = new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(ballPulseFooter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new LiteratureAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, DisplayUtil.dpToPx(15.0F), 0));

        showLoadingDialog("文学数据加载中...");

        // loadData calls statusLayout.showContent straight away, so this field must be set before
        // the first refresh.
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(this::onRetryClick);
    }

    /**
     * 搜索点击事件
     *
     * @param view view
     */
    private void onSearchClick(View view) {
        IntentUtil.startActivity(this, SearchActivity.class);
    }

    /**
     * 重试点击事件
     *
     * @param view view
     */
    private void onRetryClick(View view) {
        refresh();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The first page-1 request starts here.
        refresh();
    }

    /**
     * 从第一页重新加载
     */
    private void refresh() {
        if (!loading) {
            loading = true;
            // Going back to page 1 makes the next successful response replace the current rows
            // instead of adding to them.
            page = 1;
            loadData();
        }
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // The blocking dialog appears only for page 1; later pages show just the footer spinner.
        if (page == 1) {
            showLoadingDialog();
        }
        // Replaces any earlier error or empty view before the request; the callbacks switch away
        // again if nothing loads.
        statusLayout.showContent();
        ApiClient.getLiteratureNovels(this, page, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {

                    // Stops whichever spinner started this request: the header for page 1, the
                    // footer for later pages.
                    if (page == 1) {
                        refreshLayout.finishRefresh();
                    } else if (page > 1) {
                        refreshLayout.finishLoadMore();
                    }

                    if (!TextUtils.isEmpty(response.getData())) {

                        // The data must be a JSON array; anything else throws, and the exception
                        // is caught and printed below.
                        JsonArray jsonArray = new JsonParser().parse(response.getData()).getAsJsonArray();

                        if (jsonArray.size() > 0) {
                            Gson gson = new Gson();
                            List list = new ArrayList<>();
                            for (JsonElement jsonElement : jsonArray) {
                                jsonElement.getAsJsonObject();
                                String jsonType = "list";
                                if ("list".equals(jsonType)) {
                                    // Each element becomes a novel model with render type 1.
                                    NovelBreifOneModel novelBreifOneModel = gson.fromJson(jsonElement, NovelBreifOneModel.class);
                                    novelBreifOneModel.setViewRenderType(1);
                                    list.add(novelBreifOneModel);
                                } else if (jsonType.equals("ad")) {
                                    AdBannerModel advBannerModel = gson.fromJson(jsonElement, AdBannerModel.class);
                                    advBannerModel.setViewRenderType(2);
                                    list.add(advBannerModel);
                                }
                            }

                            // An empty page puts the footer into its no-more-data state, and the
                            // empty view appears only on page 1 when the adapter has no rows.
                            if (list.isEmpty()) {//当前页面为空
                                if (page == 1 && adapter.getItemCount() == 0) {//当前为第一页
                                    statusLayout.showEmpty();
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {

                                // Old rows are cleared only once the new first page has rows, so a
                                // failed or empty refresh keeps the previous list on screen.
                                if (page == 1) {
                                    adapter.clearData();
                                }
                                adapter.addItems(list);

                                // For example, 20 rows on page 1 replace the old list and move
                                // page to 2; an empty or failed page leaves it unchanged for a
                                // retry.
                                ++page;
                            }
                        } else {

                            if (page == 1 && adapter.getItemCount() == 0) {//当前为第一页
                                statusLayout.showEmpty();
                            }

                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        if (page == 1 && adapter.getItemCount() == 0) {//当前为第一页
                            statusLayout.showEmpty();
                        }

                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (Exception e) {
                    // The exception is only printed; the spinner was already stopped before
                    // parsing began.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Releases the flag and dialog, stops the matching spinner, and shows the error
                // view only on page 1 with no rows.
                loading = false;
                dismissLoadingDialog();

                if (page == 1) {//当前为第一页且列表数据为空
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                } else if (page > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure() {
                // Stops the matching spinner and, on page 1 with no rows, shows the error view.
                if (page == 1) {//当前为第一页且列表数据为空
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                } else if (page > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onComplete() {
                // Releases the loading flag and the dialog once the request completes.
                loading = false;
                dismissLoadingDialog();
            }

            @Override
            public String getErrorMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onNoNetwork() {
                // Same handling as onError, but shows the no-network view instead of the error
                // view.
                dismissLoadingDialog();
                loading = false;
                if (page == 1) {//当前为第一页且列表数据为空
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
     * 加载下一页
     */
    private void loadMore() {
        // Page is not changed here; loadData requests the value that the last successful page
        // already advanced.
        if (!loading) {
            loading = true;
            loadData();
        }
    }

    /**
     * 上拉加载回调函数
     *
     * @param refreshLayout refreshlayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The pull-up gesture enters here and goes through the loading guard in loadMore.
        loadMore();
    }

    /**
     * 下拉刷新回调函数
     *
     * @param refreshLayout refreshlayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The pull-down gesture enters here and restarts from page 1 through refresh.
        refresh();
    }
}
