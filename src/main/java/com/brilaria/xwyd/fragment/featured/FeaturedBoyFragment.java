/*
 * Shows a feed of banner, sort and feed rows in a pull-to-refresh list, with a status layout for
 * the loading, empty, error and no-network states. The lazy loadData, a pull-down and a retry tap
 * all start a load through tryLoadData, whose loading flag keeps a second load from starting while
 * one is running. The banner request runs first. Only a non-empty banner list clears the adapter,
 * inserts the two header rows and chains the feed request. Every success and failure branch ends
 * in a status helper, which resets the flag and chooses between a status view and the content.
 */
package com.brilaria.xwyd.fragment.featured;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.FeaturedBoyRecyclerViewAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.model.AdBannerInfoModel;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.model.FSortModel;
import com.brilaria.xwyd.model.FeaturedAuthorModel;
import com.brilaria.xwyd.model.FeaturedNovelModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名:FeaturedBoyFragment
 * 功能描述: 男生精选
 */

public class FeaturedBoyFragment extends BaseLazyFragment implements OnRefreshListener {

    /**
     * Set in initContentViews. The status helpers pick its view from the adapter's row count.
     */
    private MultipleStatusLayout statusLayout;
    /**
     * Holds every row: the banner row at position 0, the sort row at 1, then the feed rows that
     * loadFeedList appends. Its item count decides whether an ended load shows a status view or
     * keeps the content.
     */
    private FeaturedBoyRecyclerViewAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set in tryLoadData and cleared only by showEmpty, showError or showNetworkError. While it is
     * true, further retry, refresh and loadData calls are dropped, not queued.
     */
    private boolean loading = false;

    /**
     * Must run before any load, because tryLoadData and the status helpers dereference
     * refreshLayout, adapter and statusLayout, which are assigned here.
     */
    @Override
    protected void initContentViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        CustomHeaderView headerView = new CustomHeaderView(getContext());
        // The custom header shows while a pull-down is running. The finishRefresh call in each
        // status helper closes it again.
        refreshLayout.setRefreshHeader(headerView);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fixed size tells RecyclerView that adapter changes do not change its own size, so the
        // inserts and clears during a load do not relayout the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.requestFocus();
        // The new adapter starts with no rows, so the status helpers in the first load choose by
        // what that load added.
        adapter = new FeaturedBoyRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        statusLayout = view.findViewById(R.id.multipleStatusLayout);
        // Retry, onRefresh and the lazy loadData all go through tryLoadData, so they share the loading
        // guard.
        statusLayout.setOnRetryClickListener(v -> retry(v));
    }

    /**
     * Wired to the status layout's retry button. The tapped view is not used.
     */
    private void retry(View view) {
        tryLoadData();
    }

    /**
     * The single entry point for every load. Example: a pull-down during a running load finds
     * loading true and returns without sending a request.
     */
    private void tryLoadData() {
        if (!loading) {
            loading = true;
            loadBanners();
        }
    }

    /**
     * The base fragment's load hook goes through the same guard as a refresh or a retry.
     */
    @Override
    protected void loadData() {
        tryLoadData();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the recyclerView, swipeRefreshLayout and multipleStatusLayout
        // ids that initContentViews looks up.
        return R.layout.layout_swiperefreshlayout_recyclerview_outside;
    }

    /**
     * If a load is already running, no new load starts, and the header is closed by whichever
     * status helper ends the running load.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        tryLoadData();
    }

    /**
     * The three status helpers end a load. They clear the guard, close the dialog and call
     * refreshLayout.finishRefresh(). They show their status view only when the adapter holds no rows;
     * otherwise they show the content, so rows already shown stay visible after a failed reload.
     */
    private void showEmpty() {
        loading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        // Example: a reload whose banner list comes back empty after an earlier success does not
        // clear the old rows, so the count is above zero and the content stays.
        if (adapter.getItemCount() == 0) {
            statusLayout.showEmpty();
        } else {
            statusLayout.showContent();
        }
    }

    private void showError() {
        loading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        if (adapter.getItemCount() == 0) {
            statusLayout.showError();
        } else {
            statusLayout.showContent();
        }
    }

    private void showNetworkError() {
        loading = false;
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        if (adapter.getItemCount() == 0) {
            statusLayout.showNoNetwork();
        } else {
            statusLayout.showContent();
        }
    }

    /**
     * The first step of a load. It must only run through tryLoadData so that the guard is set. It
     * shows the dialog and the loading view, then either chains loadFeedList or ends the load.
     */
    private void loadBanners() {
        showLoadingDialog("男生精选加载中...");
        showLoadingDialog();
        statusLayout.showLoading();
        ApiClient.getBoyBanners(getContext(), new ResponseCallback2() {
            @Override
            protected void onStart() {
                super.onStart();
                showNetworkError();
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // TextUtils.isEmpty is true for both null and "", so a missing data string
                    // ends the load through showEmpty and leaves any old rows in place.
                    if (!TextUtils.isEmpty(response.getData())) {
                        List<AdBannerModel> bannerModels = JsonUtils.parseList(response.getData(), AdBannerModel.class);
                        // Rows are cleared only after a non-empty banner list arrives, so an empty
                        // or failed reply keeps the earlier rows on screen.
                        if (bannerModels != null && !bannerModels.isEmpty()) {
                            if (adapter != null) {
                                adapter.clearData();
                            }
                            AdBannerInfoModel adBannerInfoModel = new AdBannerInfoModel();
                            adBannerInfoModel.setViewRenderType(FeaturedBoyRecyclerViewAdapter.VIEW_TYPE_BANNER);
                            adBannerInfoModel.setAdBannerModels(bannerModels);
                            // clearData has just emptied the adapter, so inserting at 0 and then
                            // at 1 stays in range. Feed rows appended later land below both header
                            // rows.
                            adapter.insertItem(0, adBannerInfoModel);
                            FSortModel fSortModel = new FSortModel();
                            fSortModel.setViewRenderType(FeaturedBoyRecyclerViewAdapter.VIEW_TYPE_SORT);
                            adapter.insertItem(1, fSortModel);
                            // The guard stays set across this chain, and loadFeedList's callbacks
                            // end the load.
                            loadFeedList();
                        } else {
                            showEmpty();
                        }
                    } else {
                        showEmpty();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the adapter calls ends the load through
                    // showError, so the guard does not stay set.
                    e.printStackTrace();
                    showError();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Both failure callbacks end the load the same way.
                showError();
            }

            @Override
            public void onError() {
                showError();
            }

            // Left empty, because the branches above already end the load.
            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * The second step. It is called only after the banner and sort rows are inserted, and it
     * appends the feed rows below them.
     */
    private void loadFeedList() {
        ApiClient.getBoyFeaturedList(getContext(), new ResponseCallback2() {
            @Override
            protected void onStart() {
                super.onStart();
                showNetworkError();
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        // The data must be a JSON array. Malformed text makes parse throw, and an
                        // object or primitive makes getAsJsonArray throw, so both cases end in
                        // showError.
                        JsonArray array = new JsonParser().parse(response.getData()).getAsJsonArray();
                        if (array.size() > 0) {
                            Gson gson = new Gson();
                            List feedModels = new ArrayList<>();
                            for (JsonElement jsonElement : array) {
                                // Each element must be an object with an integer type field. A
                                // missing field throws here, and because addItems runs only after
                                // the loop, the whole batch is then dropped. Example: type 0
                                // becomes an author row, and type 3 becomes a novel row.
                                int type = jsonElement.getAsJsonObject().get("type").getAsInt();
                                // the list name is always "list", so the ad branch is never taken
                                if ("list".equals("list")) {
                                    if (type == 0) {
                                        FeaturedAuthorModel authorModel = gson.fromJson(jsonElement, FeaturedAuthorModel.class);
                                        authorModel.setViewRenderType(FeaturedBoyRecyclerViewAdapter.VIEW_TYPE_AUTHOR);
                                        feedModels.add(authorModel);
                                    } else {
                                        FeaturedNovelModel novelModel = gson.fromJson(jsonElement, FeaturedNovelModel.class);
                                        // The server's type number is passed to the adapter as the
                                        // view type unchanged.
                                        novelModel.setViewRenderType(type);
                                        feedModels.add(novelModel);
                                    }
                                } else if ("list".equals("ad")) {
                                    AdBannerModel bannerModel = gson.fromJson(jsonElement, AdBannerModel.class);
                                    bannerModel.setViewRenderType(FeaturedBoyRecyclerViewAdapter.VIEW_TYPE_SMALLREC);
                                    feedModels.add(bannerModel);
                                }
                            }

                            if (adapter != null) {
                                // One batch append after the loop, so a failure partway through
                                // the array adds none of it.
                                adapter.addItems(feedModels);
                            }
                        }
                    }
                    // This also runs on success, as the common end of the load. The empty view
                    // appears only if the adapter reports no rows; otherwise the content shows.
                    showEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // Both failure callbacks end the load the same way.
                showError();
            }

            @Override
            public String getFailMessage() {
                // getString needs the fragment to be attached, since it resolves the resource
                // through the fragment's resources.
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onError() {
                showError();
            }

            // Left empty, because the success and failure branches end the load.
            @Override
            public void onFinish() {

            }
        });
    }
}
