/*
 * Shows a two-pane category browser: a vertical list of gender titles on the left and a two-column
 * grid of categories on the right. loadData fetches the category data once and fills three
 * parallel collections: one title and one category group per returned entry, with the right pane
 * showing the first group. Tapping a left title marks only that row as selected and swaps the
 * chosen group into the right pane. Tapping a grid item opens the category list screen with that
 * item's name and id. The search icon opens the search screen.
 */
package com.brilaria.xwyd.fragment.sort;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilaria.xwyd.R;
import com.brilaria.xwyd.activity.main.SearchActivity;
import com.brilaria.xwyd.adapter.LeftAdapter;
import com.brilaria.xwyd.adapter.RightAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.SortInfoModel;
import com.brilaria.xwyd.model.SortModel;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends BaseLazyFragment {

    public RelativeLayout titleLayout;
    public RecyclerView leftRecycler;
    public RecyclerView rightRecycler;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;

    private ImageView searchImage;

    /**
     * Index 0 is used for entries whose type is 1 and index 1 for every other type.
     */
    private int[] genderNameRes = new int[]{R.string.boy,R.string.girl};
    /**
     * Left-pane titles; position i here matches position i in sortGroups, because loadData adds to
     * both lists in the same loop pass.
     */
    List<String> categoryTitles = new ArrayList<>();
    /**
     * The list backing the right grid; it is cleared and refilled rather than reassigned, so the
     * list given to RightAdapter is the one that changes.
     */
    List<SortModel> currentSorts = new ArrayList<>();
    /**
     * One category group per left title, in the same order as categoryTitles.
     */
    List<List<SortModel>> sortGroups = new ArrayList<>();

    @Override
    @SuppressLint("WrongViewCast")
    protected void initContentViews(View rootView) {
        searchImage = rootView.findViewById(R.id.imgSearch);
        titleLayout = rootView.findViewById(R.id.titleLayout);
        leftRecycler = rootView.findViewById(R.id.recyclerView_left);
        rightRecycler = rootView.findViewById(R.id.recyclerView_right);
        setupLists();
    }

    /**
     * The adapters are built over the field lists before any data arrives, so both panes start
     * empty until loadData fills the lists and notifies.
     */
    private void setupLists() {
        leftAdapter = new LeftAdapter(categoryTitles);
        rightAdapter = new RightAdapter(currentSorts);
        leftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rightRecycler.setAdapter(rightAdapter);

        // Click handlers pass the adapter position straight through, and that position indexes
        // categoryTitles, sortGroups and currentSorts directly.
        leftAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onCategorySelected(baseQuickAdapter,view,i));
        rightAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onSortItemClick(baseQuickAdapter,view,i));
    }

    /**
     * The tapped row's view is marked selected, and every other row found by position is unmarked,
     * so only one title looks selected.
     */
    private void onCategorySelected(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        view.setSelected(true);
        for (int j = 0; j < categoryTitles.size(); j++) {
            if(j!=i){
                baseQuickAdapter.getViewByPosition(leftRecycler,j, R.id.item).setSelected(false);
            }
        }
        // For example, tapping title 1 replaces the grid contents with sortGroups[1]; if that
        // group came back null from the server, it was stored as an empty list, so the grid is
        // cleared.
        currentSorts.clear();
        currentSorts.addAll(sortGroups.get(i));
        rightAdapter.notifyDataSetChanged();
    }
    private void onSortItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The item is looked up in currentSorts, so it comes from the group currently shown, not
        // from the first group.
        NavigationUtils.openSortList(getContext(),currentSorts.get(i).getName(),currentSorts.get(i).get_id());
    }

    @Override
    protected void loadData() {
        showLoadingDialog("数据请求中");

        showLoadingDialog();
        ApiClient.getSortInfo(getContext(), new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                // An empty or null data string leaves the previous lists and panes as they were.
                if(!TextUtils.isEmpty(response.getData())){
                    List<SortInfoModel> list = JsonUtils.parseList(response.getData(), SortInfoModel.class);
                    // All three lists are cleared before the rebuild, so a repeated load replaces
                    // the data instead of appending duplicate titles and groups.
                    categoryTitles.clear();
                    sortGroups.clear();
                    currentSorts.clear();
                    for (SortInfoModel model: list) {
                        // 1 男，其他女
                        if(model.getType()==1){
                            categoryTitles.add(getResources().getString(genderNameRes[0]));
                        }else{
                            categoryTitles.add(getResources().getString(genderNameRes[1]));
                        }
                        // A null group is stored as an empty list, so the group count always
                        // matches the title count. For example, with three entries where the
                        // second has no list, the second title still maps to an empty grid.
                        sortGroups.add(model.getList() != null ? model.getList() : new ArrayList<>());
                    }

                    // The first group is shown by default; a list without entries shows none.
                    if (!sortGroups.isEmpty()) {
                        currentSorts.addAll(sortGroups.get(0));
                    }
                    // Both adapters are notified only after all lists are rebuilt.
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                dismissLoadingDialog();
            }

            @Override
            protected void onNoNetwork() {
                super.onNoNetwork();
                dismissLoadingDialog();
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.get_data_fail);
            }

            @Override
            public void onFinish() {
                // The dialog is closed here and in both failure paths; onSuccess itself never
                // closes it.
                dismissLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(getContext(), SearchActivity.class));
    }

    @Override
    protected void initData() {
        // The search click handler is attached in initData and not in initContentViews; it relies
        // on searchImage having already been looked up there.
        searchImage.setOnClickListener(view -> onSearchClick(view));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sort_layout_tablayout_viewpager_search_new;
    }
}
