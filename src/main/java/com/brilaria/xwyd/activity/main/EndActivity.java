/*
 * Shows a screen of completed novels as a paged RecyclerView list with pull-down refresh and
 * pull-up load-more. A refresh resets page to 1 and first requests banners. When banners come
 * back, a banner row goes in at position 0 and a row of render type 2 at position 1, and then the
 * first list page is requested and appended after them. Later pages skip the banner request and go
 * straight to the list request. The loading flag makes refresh and loadMore do nothing while a
 * load is running. When the list has no rows, the status layout shows an empty, error or
 * no-network view depending on how the request ended.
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
import com.brilaria.xwyd.adapter.EndRecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.model.AdBannerInfoModel;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.model.NovelBreifOneModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.ViewRenderType;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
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
 * 完结页面
 */
public class EndActivity extends BaseCommonTitleActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Holds mixed rows told apart by render type: 1 for the banner row, 2 for the row placed after
     * it, 3 for novel items, 4 for ad items.
     */
    private EndRecyclerViewAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;

    /**
     * Set to true before a request chain starts and cleared to false by the failure, no-network
     * and completion callbacks; while it is true, refresh and loadMore return without doing
     * anything.
     */
    private boolean loading = false;//是否正在加载
    /**
     * Next list page to request. It starts at 1, refresh resets it to 1, and it grows only after a
     * page with rows is added, so a successful page 1 makes the next load-more ask for page 2.
     */
    private int page = 1;//页数

    /**
     * Read once in initData and sent as a parameter with every list request.
     */
    private int screenHeight;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_swiperefreshlayout_recyclerview_outside;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.str_end);
    }

    @Override
    protected void initData() {
        addRightImageItem(R.mipmap.ic_search).setOnClickListener(this::onSearchClick);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The layout supplies the pull-down header and pull-up footer, and this activity registers
        // as both listeners, so the gestures end up in refresh and loadMore.
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        CustomHeaderView customHeaderView = new CustomHeaderView(this);
        refreshLayout.setRefreshHeader(customHeaderView);
        BallPulseFooter ballPulseFooter = new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(ballPulseFooter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        adapter = new EndRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // Computed once here and reused by every later loadListPage call.
        screenHeight = NavigationUtils.getScreenHeight(this);

        showLoadingDialog("完结数据加载中...");

        // loadData calls statusLayout.showContent straight away, so this field must be set before
        // the first refresh runs.
        statusLayout = findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(this::onRetryClick);

    }

    /**
     * 搜索点击事件
     *
     * @param view view
     */
    private void onSearchClick(View view) {
        startActivity(new Intent(this, SearchActivity.class));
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
        // The first page-1 load starts here, going through banners and then the list.
        refresh();
    }

    /**
     * 从第一页重新加载
     */
    private void refresh() {
        // A refresh gesture or retry tap during a running load is ignored rather than queued.
        if (!loading) {
            loading = true;
            // Going back to page 1 makes loadData take the banner path, which clears the old rows
            // once banners arrive.
            page = 1;
            loadData();
        }
    }

    /**
     * 加载下一页
     */
    private void loadMore() {
        // Page is not changed here; loadData uses the value that the last successful list request
        // already advanced.
        if (!loading) {
            loading = true;
            loadData();
        }
    }

    /**
     * 请求轮播图
     */
    private void loadBanners() {
        // Each success branch ends by calling loadListPage, so the list request always follows the
        // banner request. Errors, failures and a parse exception stop the chain at onRequestFailed
        // or onRequestNoNetwork.
        ApiClient.getEndBanners(this, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {

                        //解析json成数组对象
                        List<AdBannerModel> advBannerList = JsonUtils.parseList(response.getData(), AdBannerModel.class);
                        if (advBannerList != null && !advBannerList.isEmpty()) {

                            // loadBanners is only called from loadData when page is 1, so this
                            // clears the old rows before the new banner rows are put at the top.
                            if (page == 1) {
                                adapter.clearData();
                            }
                            //添加轮播图到RecyclerView第一个位置
                            AdBannerInfoModel adBannerInfoModel = new AdBannerInfoModel();
                            adBannerInfoModel.setViewRenderType(1);
                            adBannerInfoModel.setAdBannerModels(advBannerList);
                            // The order matters: the banner row goes to index 0 first, the type-2
                            // row to index 1, and list rows are appended after both.
                            adapter.insertItem(0, adBannerInfoModel);

                            //添加到RecyclerView第二个位置
                            ViewRenderType viewRenderType = new ViewRenderType();
                            viewRenderType.setViewRenderType(2);
                            adapter.insertItem(1, viewRenderType);

                            //加载每一页数据
                            loadListPage();
                        } else {
                            // With no banners the old rows are cleared and the novel list is still
                            // requested; its callbacks show the empty view if it has no rows.
                            adapter.clearItems();
                            loadListPage();
                        }
                    } else {
                        // Empty banner data is handled like an empty banner list: old rows are
                        // cleared and the list request still runs.
                        adapter.clearItems();
                        loadListPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse exception ends the chain as a failure, and no list request is made.
                    onRequestFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                onRequestFailed();
            }

            @Override
            public void onFailure() {
                onRequestFailed();
            }

            @Override
            protected void onNoNetwork() {
                super.onNoNetwork();
                onRequestNoNetwork();
            }

            // Nothing to do here; loading and the dialog are released by the list request's
            // callbacks or by the failure handlers.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Cleanup for a banner request made without a network. The no-network view appears only when
     * the list has no rows, so content already on screen stays visible.
     */
    private void onRequestNoNetwork() {
        loading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        if (adapter.getItemCount() == 0) {
            statusLayout.showNoNetwork();
        }
    }

    /**
     * 请求失败页面
     */
    private void onRequestFailed() {
        // Same cleanup as the no-network case, but the error view is shown when the list has no
        // rows.
        loading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        if (adapter.getItemCount() == 0) {
            statusLayout.showError();
        }
    }

    /**
     * 请求结果空页面
     */
    private void onRequestEmpty() {
        // Same cleanup again, showing the empty view when there are no rows.
        loading = false;
        dismissLoadingDialog();

        refreshLayout.finishRefresh();
        if (adapter.getItemCount() == 0) {
            statusLayout.showEmpty();
        }
    }

    /**
     * 请求数据
     */
    private void loadData() {
        // Switches back to the content view before each request, replacing any earlier error or
        // empty view; the callbacks switch away again if nothing loads.
        statusLayout.showContent();
        // Page 1 goes through the banner request first, and higher pages request the list
        // directly.
        if (page == 1) {
            showLoadingDialog();
            loadBanners();
        } else if (page > 1) {
            loadListPage();
        }
    }

    /**
     * 请求列表数据
     */
    private void loadListPage() {
        ApiClient.getEndNovels(this, screenHeight, page, new ResponseCallback2() {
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

                                    // Each element becomes a novel model with render type 3. For
                                    // example, an array of 10 objects on page 1 appends 10 rows
                                    // after the two banner rows and moves page to 2.
                                    NovelBreifOneModel novelBreifOneModel = gson.fromJson(jsonElement, NovelBreifOneModel.class);
                                    novelBreifOneModel.setViewRenderType(3);
                                    list.add(novelBreifOneModel);

                                } else if (jsonType.equals("ad")) {//广告

                                    AdBannerModel advBannerModel = gson.fromJson(jsonElement, AdBannerModel.class);
                                    advBannerModel.setViewRenderType(4);
                                    list.add(advBannerModel);
                                }
                            }

                            // An empty page puts the footer into its no-more-data state. The empty
                            // view appears only if this is page 1 and the adapter holds no rows,
                            // such as when no banners came back either.
                            if (list.isEmpty()) {
                                if (page == 1 && adapter.getItemCount() == 0) {//当前为第一页
                                    statusLayout.showEmpty();
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addItems(list);
                                // Page advances only here, so an empty or failed page is requested
                                // again with the same number next time.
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
                // Releases the loading flag and the dialog once the list request completes.
                loading = false;
                dismissLoadingDialog();
            }

            @Override
            public String getErrorMessage() {
                // Supplies the text the callback class uses for a failed request.
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onNoNetwork() {
                // Same handling as onError, but shows the no-network view instead of the error
                // view.
                loading = false;
                dismissLoadingDialog();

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
