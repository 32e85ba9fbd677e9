/*
 * Builds a swipe-to-refresh screen holding a three-column grid of ten placeholder cells, each
 * drawn with the item_download_management_undone layout through DownloadManagementAdapter.
 * initContentViews does all setup, using the recyclerView and swipeRefreshLayout views found in
 * the layout named by getLayoutId. The items carry only a view type, so each cell shows the
 * layout's default content.
 */
package com.brilaria.xwyd.fragment.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.adapter.DownloadManagementAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.model.ViewRenderType;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.GridSpacingItemDecoration;
import com.brilaria.xwyd.vhdelegate.DownloadManagementViewHolder;
import com.brilaria.xwyd.vhdelegate.ViewTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unfinished-downloads grid; it matches CompleteFragment except for the item layout and the item
 * count.
 */
public class UndoneFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener{


    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void initContentViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The spinner color comes from the shared color_red_fd5e54 resource.
        refreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.color_red_fd5e54));
        refreshLayout.setOnRefreshListener(this);

        DownloadManagementAdapter adapter = new DownloadManagementAdapter(getContext());
        // Type 1 is bound to the undone item layout, and each item below sets type 1 so the
        // adapter can find this binding.
        adapter.registerViewType(1, new ViewTypeInfo(R.layout.item_download_management_undone, DownloadManagementViewHolder.class));

        List<ViewRenderType> viewRenderTypes = new ArrayList<>();
        // Ten entries give three full rows of three plus one cell in a fourth row (10 = 3·3 + 1).
        for (int i = 0; i < 10; i++) {
            ViewRenderType renderType = new ViewRenderType();
            renderType.setViewRenderType(1);
            viewRenderTypes.add(renderType);
        }
        adapter.addItems(viewRenderTypes);

        // The span count of 3 must match the 3 columns given to the spacing decoration.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The list's own size is declared independent of adapter changes, which lets RecyclerView
        // avoid full relayouts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The 20 dp spacing is turned into pixels for the device density before being applied.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtil.dpToPx(20.0F), true, true, true)); // 添加间距
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swiperefreshlayout_recyclerview_support;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onRefresh() {

    }
}
