/*
 * Shows the user's bookshelf as a header item followed by novel items, loaded by two chained
 * requests and reloaded on pull-to-refresh, retry, a RefreshEvent or a successful removal. A long
 * press on a novel opens a bottom sheet that leads to its detail page or, after a confirm dialog,
 * to removal from the shelf; a tap on a novel starts reading. Selection mode is driven through the
 * default EventBus: select, all-select, cancel and exit events arrive here and change the
 * canSelect and selected flags on novels nested in BookshelfNovelContainer items. Each such change
 * redraws the adapter, and recounts post the result as a SelectedCountEvent. The fragment
 * registers on the bus while building its views and unregisters in onDestroy, and scrolling sets
 * the alpha of the title bar's white background in proportion to the distance scrolled.
 */
package com.brilaria.xwyd.fragment.bookshelf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.config.AppConfig;
import com.brilaria.xwyd.activity.main.SearchActivity;
import com.brilaria.xwyd.adapter.BookshelfAdapter;
import com.brilaria.xwyd.base.BaseLazyFragment;
import com.brilaria.xwyd.event.AllSelectEvent;
import com.brilaria.xwyd.event.CancelSelectEvent;
import com.brilaria.xwyd.event.CanSelectEvent;
import com.brilaria.xwyd.event.RefreshEvent;
import com.brilaria.xwyd.event.SelectEvent;
import com.brilaria.xwyd.event.SelectedCountEvent;
import com.brilaria.xwyd.event.UnCanSelectEvent;
import com.brilaria.xwyd.model.BookshelfHeaderNovelModel;
import com.brilaria.xwyd.model.BookshelfNovelContainer;
import com.brilaria.xwyd.model.BookshelfNovelModel;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.model.ViewRenderType;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.util.ColorUtils;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.JsonUtils;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.util.ToastUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookshelfFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout titleLayout;
    private View topView;
    private ImageView searchIcon;
    private RecyclerView recyclerView;
    /**
     * Holds the header and novel items; every selection walk reads its list through
     * adapter.getItems().
     */
    private BookshelfAdapter adapter;
    private MultipleStatusLayout statusLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Running sum of every dy since the scroll listener was attached; it can drop below zero, and
     * the listener clamps it to zero before use.
     */
    private int scrollOffset = 0;
    /**
     * Title-bar opacity from 0 to 1, recomputed on each scroll callback.
     */
    private float scrollRatio;
    /**
     * Scroll distance in pixels at which the title bar becomes fully opaque.
     */
    private float scrollThreshold = DisplayUtil.dpToPx(130.0F);
    //已选择的书籍
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Rebuilt together with selectedIds by collectSelection; both lists hold the same selected
     * novels in the same order.
     */
    private List<BookshelfNovelModel> selectedModels = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    protected void initContentViews(View view) {
        titleLayout = view.findViewById(R.id.titleLayout);
        topView = view.findViewById(R.id.topView);
        // Sizes the spacer to the status bar height reported by AppConfig.
        topView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.statusBarHeight));
        searchIcon = view.findViewById(R.id.img_search);
        searchIcon.setOnClickListener(this::onSearchClick);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the change since the previous callback, so the sum tracks the distance
                // from the top of the list.
                scrollOffset += dy;
                float offset = scrollOffset < 0 ? 0 : scrollOffset;

                // Example: with a threshold of 390 px and an offset of 195 px the ratio is 0.5; at
                // 390 px or more it stays at 1.
                if (offset < scrollThreshold) {
                    scrollRatio = (offset / scrollThreshold);
                } else {
                    scrollRatio = 1;
                }
                // ColorUtils.alphaToHex supplies the alpha digits placed in front of the white RGB
                // part, forming an #AARRGGBB string for Color.parseColor.
                titleLayout.setBackgroundColor(Color.parseColor("#" + ColorUtils.alphaToHex(scrollRatio) + "FFFFFF"));
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_red_fd5e54));
        refreshLayout.setOnRefreshListener(this);
        // false keeps the spinner unscaled; 330 is the pixel position where the pulled spinner
        // comes to rest.
        refreshLayout.setProgressViewEndTarget(false, 330);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();

        // Item listeners receive the bound data object, so each handler checks its type before
        // casting.
        adapter = new BookshelfAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener((v, data, position) -> {
            return onItemLongClick(v, data, position);
        });
        adapter.setOnItemClickListener((v, data, position) -> onItemClick(v, data, position));
        // EventBus throws if the same subscriber registers twice, so a recreated view registers
        // only once; the single unregister sits in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        statusLayout = view.findViewById(R.id.multipleStatusLayout);
        statusLayout.setOnRetryClickListener(v -> onRetryClick(v));
    }

    private void onRetryClick(View view) {
        // Retry runs the same full reload as a refresh, header request first.
        loadBookshelf();
    }

    private void onSearchClick(View view) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Only novel items open the action sheet (and consume the long press, so no click follows);
     * the header and other items are ignored and return false.
     */
    private boolean onItemLongClick(View view, Object data, int position) {
        if (data instanceof BookshelfNovelModel) {
            BottomSheetDialog dialog = new BottomSheetDialog(getContext());
            View sheetView = getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_dialog, null);
            dialog.setContentView(sheetView);
            dialog.show();

            AppCompatTextView textView = sheetView.findViewById(R.id.name_tv);
            textView.setText(((BookshelfNovelModel) data).getTitle());

            // Each sheet button dismisses the sheet first; data has already passed the
            // BookshelfNovelModel check, so the later casts hold.
            sheetView.findViewById(R.id.detail).setOnClickListener(v -> openBookDetail(dialog, data, v));
            sheetView.findViewById(R.id.detele).setOnClickListener(v -> showRemoveConfirm(dialog, data, v));
            sheetView.findViewById(R.id.cancel).setOnClickListener(v -> dismissSheet(dialog, v));
            return true;
        }
        return false;
    }

    private void openBookDetail(BottomSheetDialog dialog, Object data, View view) {
        dialog.dismiss();
        NavigationUtils.openNovelDetail(getContext(), ((BookshelfNovelModel) data).getBookId());
    }

    private void showRemoveConfirm(BottomSheetDialog dialog, Object data, View view) {
        dialog.dismiss();
        // Removal happens only through the positive button; the negative one just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage("是否要将选中小说移除书架？")
                .setPositiveButton("确定", (alert, which) -> confirmRemove(data, alert, which))
                .setNegativeButton("取消", (alert, which) -> dismissDialog(alert, which));
        builder.create().show();
    }

    private void confirmRemove(Object data, DialogInterface alert, int which) {
        alert.dismiss();
        // The reload that follows happens only after the server reports success.
        removeFromBookshelf(((BookshelfNovelModel) data).getBookId());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onItemClick(View v, Object data, int position) {
        if (data instanceof BookshelfNovelModel) {
            // Taps on the header or any other item type do nothing.
            NavigationUtils.startReadActivity(getContext(), ((BookshelfNovelModel) data).getBookId(), 0);
        }
    }

    @Override
    protected void loadData() {
        // Starts the same header-then-novels load used by refresh and retry.
        loadBookshelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initContentViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        loadBookshelf();
    }

    /**
     * 选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCanSelectEvent(CanSelectEvent event) {
        // State 1 flips canSelect on each nested novel; any other value, such as the 2 posted by
        // resetSelectMode, forces it off.
        if (event.getState() == 1) {
            setSelectMode(true);
        } else {
            //重置
            setSelectMode(false);
        }
    }

    /**
     * 不选
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnCanSelectEvent(UnCanSelectEvent event) {
        // resetSelectMode reaches onCanSelectEvent through the bus; exitSelectMode then clears
        // both canSelect and selected directly, before the recount.
        resetSelectMode();

        //退出选择
        exitSelectMode();
        // After exitSelectMode every flag is false, so this posts a count of 0.
        updateSelectedCount();
    }

    /**
     * 取消选择
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelSelectEvent(CancelSelectEvent event) {
        // Posting from the main thread to MAIN subscribers runs them at once, so canSelect is
        // cleared and a zero count is posted before the selected flags are cleared here; no
        // recount follows.
        resetSelectMode();
        setAllSelected(false);
    }

    /**
     * 全选
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAllSelectEvent(AllSelectEvent event) {
        // Ticks every nested novel, then recounts, which posts the new count.
        setAllSelected(true);
        updateSelectedCount();
    }

    /**
     * 选择/取消
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(SelectEvent event) {
        // Redraws after a single flag changed elsewhere and reports the new total.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateSelectedCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    private void removeFromBookshelf(int bookId) {
        showLoadingDialog("小说移除中...");
        showLoadingDialog();

        // The book id travels as a string; on success the whole shelf is reloaded instead of one
        // row being removed locally.
        ApiClient.removeFromBookshelf(getContext(), String.valueOf(bookId), new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.show(getContext(), getString(R.string.remove_success));
                dismissLoadingDialog();

                loadBookshelf();
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed removal leaves the list as it was.
                ToastUtils.show(getContext(), getString(R.string.remove_fail));
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.remove_fail);
            }
        });
    }

    /**
     * Changes only the selected flag of novels inside BookshelfNovelContainer entries; canSelect
     * is left as it is, and items outside containers are skipped.
     */
    private void setAllSelected(boolean isSelected) {
        List<ViewRenderType> novels = adapter.getItems();
        for (int i = 0; i < novels.size(); i++) {
            ViewRenderType viewRenderType = novels.get(i);
            if (viewRenderType instanceof BookshelfNovelContainer) {
                List<ViewRenderType> nestedItems = ((BookshelfNovelContainer) viewRenderType).getRenderTypeModels();
                for (int j = 0; j < nestedItems.size(); j++) {
                    ViewRenderType nestedItem = nestedItems.get(j);
                    if (nestedItem instanceof BookshelfNovelModel) {
                        ((BookshelfNovelModel) nestedItem).setSelected(isSelected);
                    }
                }
            }
        }
        // Flags change even when detached; only the redraw is skipped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshAdapter());
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void updateSelectedCount() {
        // Runs on the main thread, as every change to the items does; the result reaches the UI
        // only through the posted SelectedCountEvent.
        collectSelection();
    }

    /**
     * Recomputes the selection from scratch on each call instead of tracking changes, so repeated
     * calls give the same result.
     */
    private void collectSelection() {
        if (!selectedIds.isEmpty()) {
            selectedIds.clear();
        }
        if (!selectedModels.isEmpty()) {
            selectedModels.clear();
        }

        // Example: containers holding novels with ids 12 (selected), 40 (selected) and 7 (not
        // selected) give count 2, ids "12" and "40", and the two matching models.
        List<ViewRenderType> novels = adapter.getItems();
        int count = 0;
        for (int i = 0; i < novels.size(); i++) {
            ViewRenderType viewRenderType = novels.get(i);
            if (viewRenderType instanceof BookshelfNovelContainer) {
                List<ViewRenderType> nestedItems = ((BookshelfNovelContainer) viewRenderType).getRenderTypeModels();
                for (int j = 0; j < nestedItems.size(); j++) {
                    ViewRenderType nestedItem = nestedItems.get(j);
                    if (nestedItem instanceof BookshelfNovelModel) {
                        if (((BookshelfNovelModel) nestedItem).isSelected()) {
                            count++;
                            selectedIds.add(String.valueOf(((BookshelfNovelModel) nestedItem).getBookId()));
                            selectedModels.add(((BookshelfNovelModel) nestedItem));
                        }
                    }
                }
            }
        }

        // The posted count always equals the size of selectedModels; subscribers receive only the
        // number.
        SelectedCountEvent event = new SelectedCountEvent();
        event.setCount(count);
        EventBus.getDefault().post(event);
    }

    /**
     * Unlike applySelectMode(false), this also clears selected, so no ticked book survives leaving
     * select mode.
     */
    private void exitSelectMode() {
        List<ViewRenderType> novels = adapter.getItems();
        for (int i = 0; i < novels.size(); i++) {
            ViewRenderType viewRenderType = novels.get(i);
            if (viewRenderType instanceof BookshelfNovelContainer) {
                List<ViewRenderType> nestedItems = ((BookshelfNovelContainer) viewRenderType).getRenderTypeModels();
                for (int j = 0; j < nestedItems.size(); j++) {
                    ViewRenderType nestedItem = nestedItems.get(j);
                    if (nestedItem instanceof BookshelfNovelModel) {
                        ((BookshelfNovelModel) nestedItem).setCanSelect(false);
                        ((BookshelfNovelModel) nestedItem).setSelected(false);
                    }
                }
            }
        }

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshAfterExit());
        }
    }

    private void refreshAfterExit() {
        adapter.notifyDataSetChanged();
    }

    private void setSelectMode(boolean toggle) {
        applySelectMode(toggle);
    }

    /**
     * With toggle true each novel flips on its own: if A had canSelect false and B true, A becomes
     * true and B false. With toggle false all end up false, and selected is never touched.
     */
    private void applySelectMode(boolean toggle) {
        List<ViewRenderType> novels = adapter.getItems();
        for (int i = 0; i < novels.size(); i++) {
            ViewRenderType viewRenderType = novels.get(i);
            if (viewRenderType instanceof BookshelfNovelContainer) {
                List<ViewRenderType> nestedItems = ((BookshelfNovelContainer) viewRenderType).getRenderTypeModels();
                for (int j = 0; j < nestedItems.size(); j++) {
                    ViewRenderType nestedItem = nestedItems.get(j);
                    if (nestedItem instanceof BookshelfNovelModel) {
                        if (toggle) {
                            ((BookshelfNovelModel) nestedItem).setCanSelect(!((BookshelfNovelModel) nestedItem).isCanSelect());
                        } else {
                            ((BookshelfNovelModel) nestedItem).setCanSelect(false);
                        }
                    }
                }
            }
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> refreshAfterModeChange());
        }
    }

    private void refreshAfterModeChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads in two steps: the header request must succeed before loadNovels runs, and the loading
     * dialog and refresh spinner are cleared by the callbacks of loadNovels, not by this request's
     * empty onFinish.
     */
    private void loadBookshelf() {
        showLoadingDialog("书架数据加载中...");
        showLoadingDialog();

        // Hides any earlier error, empty or no-network view while the reload runs.
        statusLayout.showContent();
        ApiClient.getBookshelfHeader(getContext(), new ResponseCallback2() {

            @Override
            public void onSuccess(Response response) {
                try {
                    // The list is cleared on every reply, so a reload never appends a second copy.
                    adapter.clearItems();
                    // When the data is empty or parses to null, no header is added, but the novels
                    // still load.
                    if (!TextUtils.isEmpty(response.getData())) {
                        BookshelfHeaderNovelModel headerModel = JsonUtils.fromJson(response.getData(),
                                BookshelfHeaderNovelModel.class);
                        if (headerModel != null) {
                            headerModel.setViewRenderType(BookshelfAdapter.VIEW_TYPE_HEADER);
                            // The header always sits at index 0, ahead of the novels appended
                            // later.
                            adapter.insertItem(0, headerModel);
                            adapter.notifyItemChanged(0);
                        }
                    }
                    loadNovels();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();

                refreshLayout.setRefreshing(false);
                // An error while items are still shown keeps the old content; the error view
                // appears only when the list is empty.
                if (adapter.getItemCount() < 1) {
                    statusLayout.showError();
                } else {
                    statusLayout.showContent();
                }
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();

                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() < 1) {
                    statusLayout.showError();
                } else {
                    statusLayout.showContent();
                }
            }

            @Override
            protected void onNoNetwork() {
                super.onNoNetwork();

                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() < 1) {
                    statusLayout.showNoNetwork();
                } else {
                    statusLayout.showContent();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadNovels() {
        ApiClient.getBookshelfNovels(getContext(), new ResponseCallback2() {

            @Override
            public void onSuccess(Response response) {
                try {
                    if (!TextUtils.isEmpty(response.getData())) {
                        // Each parsed novel is tagged with the novel view type so the adapter
                        // renders it as a row, then appended after the header.
                        List<BookshelfNovelModel> novels = JsonUtils.parseList(response.getData(), BookshelfNovelModel.class);
                        for (BookshelfNovelModel nv : novels) {
                            nv.setViewRenderType(BookshelfAdapter.VIEW_TYPE_NOVEL);
                        }
                        adapter.addItems(novels);
                    }
                    // The empty view appears only when neither a header nor any novel arrived; a
                    // header with no novels gives a count of 1 and shows content.
                    if (adapter.getItemCount() == 0) {
                        statusLayout.showEmpty();
                    } else {
                        statusLayout.showContent();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                dismissLoadingDialog();

                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() < 1) {
                    statusLayout.showError();
                } else {
                    statusLayout.showContent();
                }
            }

            @Override
            public void onFailure() {
                if (adapter.getItemCount() < 1) {
                    statusLayout.showError();
                } else {
                    statusLayout.showContent();
                }
            }

            @Override
            public void onFinish() {
                // Ends the loading state that loadBookshelf started, for the whole two-step load.
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void onNoNetwork() {
                super.onNoNetwork();

                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                if (adapter.getItemCount() < 1) {
                    statusLayout.showNoNetwork();
                } else {
                    statusLayout.showContent();
                }
            }

            @Override
            public String getFailMessage() {
                return getString(R.string.get_bookshelf_data_fail);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Leaves select mode and posts a zero count before the list is replaced.
        resetSelectMode();
        loadBookshelf();
    }

    private void resetSelectMode() {
        CanSelectEvent event = new CanSelectEvent();
        // Any value other than 1 makes onCanSelectEvent turn canSelect off.
        event.setState(2);
        EventBus.getDefault().post(event);
        // A fresh SelectedCountEvent carries the int default of 0, so listeners see an empty
        // selection.
        EventBus.getDefault().post(new SelectedCountEvent());
    }

}
