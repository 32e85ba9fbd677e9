/*
 * Shows a paged, pull-to-refresh list of popular titles for a single category, using the category
 * id that NavigationUtils reads from the host activity. A first-page load (lazy initial load,
 * retry or pull-down) sets pageIndex to 1 before requesting. Scrolling to the end requests the
 * current pageIndex, which moves forward only when a page adds rows. isLoading gates both paths so
 * only one request is in flight. The callbacks use pageIndex to close either the refresh header or
 * the load-more footer, and they switch the status layout only when the adapter is empty.
 */
package com.brilaria.xwyd.fragment.sort;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.SortListPopularAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.model.NovelBreifOneModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.SpacesItemDecoration;
import com.brilaria.xwyd.widget.CustomHeaderView;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

public class SortListPopularFragment extends BaseLazyFragment implements OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private MultipleStatusLayout statusLayout;
    private SortListPopularAdapter adapter;

    /**
     * This flag is set before each request and cleared in onFinish, onFailure(Throwable) and
     * onNoNetwork, but not in onSuccess.
     */
    private boolean isLoading = false;
    /**
     * The page number sent with the next request; it starts at 1 and increases once for each page
     * that yields rows.
     */
    private int pageIndex = 1;
    private int sortId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swiperefreshlayout_recyclerview;
    }

    @Override
    protected void initContentViews(View rootView) {
        if(getActivity()!=null){
            // Without an attached activity, sortId stays 0 and is still sent with the requests.
            sortId = NavigationUtils.getSortId(getActivity());
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        CustomHeaderView header = new CustomHeaderView(getActivity());
        refreshLayout.setRefreshHeader(header);
        BallPulseFooter footer = new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new SortListPopularAdapter();
        // The adapter is emptied right after construction, so the first getItemCount check sees an
        // empty list.
        adapter.clearData();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(0, 0, DisplayUtil.dpToPx(15.0F), 0));

        // The dialog is shown during view setup, before any request is made; requestData shows it
        // again for page 1.
        showLoadingDialog("热门数据加载中...");

        statusLayout = rootView.findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(view -> onRetryClick(view));
    }

    private void onRetryClick(View view) {
        tryLoadData();
    }

    // Pull to refresh
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        tryLoadData();
    }

    @Override
    protected void loadData() {
        tryLoadData();
    }

    /**
     * This path restarts from page 1. It is ignored while a request is running, so a pull-down
     * during a load-more does nothing.
     */
    private void tryLoadData() {
        if (!isLoading) {
            isLoading = true;
            pageIndex = 1;
            requestData();
        }
    }

    // Load more
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        loadMore();
    }

    /**
     * pageIndex is left alone here, so paging continues from the page after the last non-empty
     * page.
     */
    private void loadMore() {
        if (!isLoading) {
            isLoading = true;
            requestData();
        }
    }

    private void requestData() {
        // Only first-page loads block the screen with the dialog; later pages rely on the footer
        // spinner.
        if (pageIndex == 1) {
            showLoadingDialog();
        }
        // Any leftover empty, error or no-network view is swapped back to the content view before
        // the new request.
        statusLayout.showContent();
        ApiClient.getPopularList(getActivity(), sortId, pageIndex, new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // pageIndex still holds the page that was requested, so page 1 ends the header
                    // and any later page ends the footer.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefresh();
                    } else if (pageIndex > 1) {
                        refreshLayout.finishLoadMore();
                    }
                    if (!TextUtils.isEmpty(response.getData())) {
                        // Data that is not a JSON array makes getAsJsonArray throw, and the catch
                        // below handles it.
                        JsonArray jsonArray = new JsonParser().parse(response.getData()).getAsJsonArray();
                        if (jsonArray.size() > 0) {
                            Gson gson = new Gson();
                            List novels = new ArrayList<>();
                            for (JsonElement jsonElement : jsonArray) {
                                jsonElement.getAsJsonObject();
                                // Each element is mapped to a novel entry with render type 1. The
                                // ad branch would map it to a banner with render type 2, which the
                                // adapter uses to choose a row layout.
                                if("list".equals("list")){
                                    NovelBreifOneModel novelBriefModel = gson.fromJson(jsonElement,NovelBreifOneModel.class);
                                    novelBriefModel.setViewRenderType(1);
                                    novels.add(novelBriefModel);
                                }else if("list".equals("ad")){
                                    AdBannerModel adBannerModel = gson.fromJson(jsonElement,AdBannerModel.class);
                                    adBannerModel.setViewRenderType(2);
                                    novels.add(adBannerModel);
                                }
                            }
                            // No usable rows ends paging with no-more-data. The empty view is
                            // shown only when the list is still blank.
                            if (novels.isEmpty()) {
                                if (pageIndex == 1 && adapter.getItemCount() == 0) {
                                    statusLayout.showEmpty();
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // A refresh clears old rows only once the new page is in hand, so
                                // a failed refresh leaves the old rows on screen.
                                if (pageIndex == 1) {
                                    adapter.clearData();
                                }
                                adapter.addItems(novels);
                                // For example, after a pull-down fetches page 1 with rows,
                                // pageIndex becomes 2; a load-more that then returns an empty page
                                // leaves it at 2 and shows no-more-data.
                                pageIndex++;
                            }
                        } else {
                            // An empty array is handled the same way as a page with no usable
                            // rows.
                            if (pageIndex == 1 && adapter.getItemCount() == 0) {
                                statusLayout.showEmpty();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        if (pageIndex == 1 && adapter.getItemCount() == 0) {
                            statusLayout.showEmpty();
                        }
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse failure, the error view appears only if the list is empty, and
                    // load-more is switched off.
                    if (pageIndex == 1 && adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On page 1 the error view replaces only an empty list; existing rows are kept.
                isLoading = false;
                dismissLoadingDialog();
                if (pageIndex == 1) {
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishRefresh();
                } else if (pageIndex > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure() {
                if (pageIndex == 1) {
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showError();
                    }
                    refreshLayout.finishRefresh();
                } else if (pageIndex > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            protected void onNoNetwork() {
                // Mirrors onFailure(Throwable), but shows the no-network view instead of the error
                // view when nothing is listed.
                super.onNoNetwork();
                dismissLoadingDialog();
                isLoading = false;

                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showNoNetwork();
                    }
                } else if (pageIndex > 1) {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFinish() {
                // Clearing the flag here lets the next pull-down or load-more start a request.
                isLoading = false;
                dismissLoadingDialog();
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.get_data_fail);
            }
        });
    }
}
