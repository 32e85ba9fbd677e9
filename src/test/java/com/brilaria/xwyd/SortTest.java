/*
 * Robolectric tests for the category screens: the category tab inside MainActivity, with a group
 * list on the left and a category grid on the right, and SortListActivity, with popular and
 * daily-update tabs of books. openSortTab must run before left(), right() or the sort field are
 * used, because it finds the fragment's root view. List checks count laid-out child views rather
 * than adapter items, so they see only rows that are on screen. Server refusals, missing groups,
 * no network, empty categories, refresh and load-more are each checked through the status layout,
 * toasts and row contents.
 */
package com.brilaria.xwyd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.activity.main.NovelDetailActivity;
import com.brilaria.xwyd.activity.main.SearchActivity;
import com.brilaria.xwyd.activity.main.SortListActivity;
import com.brilaria.xwyd.fragment.sort.SortFragment;
import com.brilaria.xwyd.fragment.sort.SortListDailyUpdateFragment;
import com.brilaria.xwyd.fragment.sort.SortListPopularFragment;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SortTest extends AppTest {
    /**
     * The root view of SortFragment; it stays null until openSortTab finds the fragment.
     */
    private View sort;

    /** Starts the app, selects tab 2 and waits for the right grid to hold the given number of categories. */
    private void openSortTab(int categories) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The TabLayout is looked up as child 2 of the view pager's parent, so this depends on
        // that layout order.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.viewPager).getParent();
        ((TabLayout) bar.getChildAt(2)).getTabAt(2).select();
        assertTrue(AppHost.waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof SortFragment) sort = f.getView();
            // With categories 0 the wait ends once the fragment view exists and the grid is empty,
            // which the failure tests use.
            return sort != null && right().getChildCount() == categories;
        }, 15000));
    }

    private RecyclerView left() {
        return sort.findViewById(R.id.recyclerView_left);
    }

    private RecyclerView right() {
        return sort.findViewById(R.id.recyclerView_right);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only laid-out children, in child order, and expects the view with the given id to
        // be a TextView.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private static boolean iconsLoaded(RecyclerView list, int id) {
        // Returns true for a list with no children.
        for (int i = 0; i < list.getChildCount(); i++) if (((ImageView) list.getChildAt(i).findViewById(id)).getDrawable() == null) return false;
        return true;
    }

    /** Opens the category list as the app does and waits for the given tab's rows. */
    private SortListActivity openList(String name, int sortId) {
        NavigationUtils.openSortList(RuntimeEnvironment.getApplication(), name, sortId);
        // AppHost.follow starts the SortListActivity recorded by the navigation call, waiting up
        // to 5 s.
        return AppHost.follow(SortListActivity.class, 5000);
    }

    private static View tab(AppCompatActivity a, Class<? extends Fragment> cls) {
        // Returns null while the fragment is not attached yet, so callers poll through shows().
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    private static RecyclerView rows(View tab) {
        return tab.findViewById(R.id.recyclerView);
    }

    private static int status(View tab) {
        return ((MultipleStatusLayout) tab.findViewById(R.id.multipleStatusLayout)).getViewStatus();
    }

    private static boolean shows(View tab, int status, int rows) {
        // The null check lets tests poll this before the tab fragment exists.
        return tab != null && status(tab) == status && rows(tab).getChildCount() == rows;
    }

    /** Sets the active network (null = offline) and returns the one before. */
    private static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        // Passing null makes the app see no connection; the returned value lets a test put the old
        // network back.
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** Taps the status view (error, empty or no network) the tab shows. */
    private static void retry(View tab) {
        // The click on the TextView found in the status layout triggers the reload.
        find(tab.findViewById(R.id.multipleStatusLayout), TextView.class).performClick();
    }

    @Test
    public void sortTabShowsGroupsAndFirstGroupGrid() {
        openSortTab(4);
        // Two groups, with the first selected on opening.
        assertEquals(Arrays.asList("男生", "女生"), texts(left(), R.id.item));
        assertTrue(left().getChildAt(0).isSelected());
        assertEquals(2, ((GridLayoutManager) right().getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("玄幻", "都市", "仙侠", "文学"), texts(right(), R.id.title));
        assertTrue(AppHost.waitUntil(() -> iconsLoaded(right(), R.id.image), 10000));
        // the first row's view reused for a later row, as on scrolling, is not left selected
        RecyclerView.ViewHolder first = left().getChildViewHolder(left().getChildAt(0));
        left().getAdapter().bindViewHolder(first, 1);
        assertFalse(first.itemView.isSelected());
    }

    @Test
    public void tappingGroupSelectsItAloneAndRefillsGrid() {
        openSortTab(4);
        left().getChildAt(1).performClick();
        // The second group's grid has five categories, replacing the first group's four.
        assertTrue(AppHost.waitUntil(() -> right().getChildCount() == 5, 5000));
        assertFalse(left().getChildAt(0).isSelected());
        assertTrue(left().getChildAt(1).isSelected());
        assertEquals(Arrays.asList("古代言情", "现代言情", "幻想言情", "青春文学", "短篇小说"), texts(right(), R.id.title));
    }

    @Test
    public void tappingCategoryOpensItsListWithNameAndSortId() {
        openSortTab(4);
        right().getChildAt(1).performClick();
        SortListActivity list = AppHost.follow(SortListActivity.class, 5000);
        // The second category in the first grid opens its list with sort id 5, and its name
        // appears as the title beside both tab labels.
        assertEquals(5, NavigationUtils.getSortId(list));
        assertTrue(AppHost.visibleTexts(list).containsAll(Arrays.asList("都市", "热门", "日更")));
    }

    @Test
    public void searchIconOpensSearch() {
        openSortTab(4);
        sort.findViewById(R.id.imgSearch).performClick();
        assertNotNull(AppHost.follow(SearchActivity.class, 5000));
    }

    @Test
    public void refusedSortInfoToastsAndClosesLoadingDialog() {
        // The category request fails with HTTP 500 and this message, so the grid stays empty and
        // openSortTab waits for 0.
        server.failNext("getSortInfo", 500, "服务器繁忙");
        openSortTab(0);
        assertTrue(AppHost.waitUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.settle(300);
        // The loading dialog is closed after the failure as well, not only after success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, left().getChildCount());
    }

    @Test
    public void noCategoryGroupsLeavesTabEmptyAndClosesLoadingDialog() {
        // The server returns no groups, so the left list stays empty and the loading dialog still
        // closes.
        server.removeSortGroups();
        openSortTab(0);
        assertTrue(AppHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(0, left().getChildCount());
    }

    @Test
    public void popularTabListsCategoryBooksByPopularity() {
        SortListActivity a = openList("现代言情", 12);
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_CONTENT, 2), 10000));
        RecyclerView rows = rows(tab(a, SortListPopularFragment.class));
        assertEquals(Arrays.asList("余生请多指教", "温柔的晚风"), texts(rows, R.id.tv_name));
        // Checks the first row's intro, author tag, popularity count, category and status.
        assertEquals(Arrays.asList("一次相亲乌龙，许念和冷面医生顾言成了邻居，从互看不顺眼到余生请多指教。", "林小夏", "76520人气", "现代言情", "连载"),
                Arrays.asList(texts(rows, R.id.tv_intro).get(0), texts(rows, R.id.tv_tag).get(0), texts(rows, R.id.tv_views_number).get(0),
                        texts(rows, R.id.type).get(0), texts(rows, R.id.status).get(0)));
        assertTrue(AppHost.waitUntil(() -> iconsLoaded(rows, R.id.img_cover), 10000));
    }

    @Test
    public void dailyUpdateTabListsCategoryBooksByUpdateTime() {
        SortListActivity a = openList("现代言情", 12);
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListDailyUpdateFragment.class), MultipleStatusLayout.STATUS_CONTENT, 2), 10000));
        assertEquals(Arrays.asList("温柔的晚风", "余生请多指教"), texts(rows(tab(a, SortListDailyUpdateFragment.class)), R.id.tv_name));
    }

    @Test
    public void pullToRefreshReplacesPageOne() {
        SortListActivity a = openList("古代言情", 13);
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_CONTENT, 2), 10000));
        SmartRefreshLayout refresh = tab(a, SortListPopularFragment.class).findViewById(R.id.swipeRefreshLayout);
        // autoRefresh returns true when a refresh starts; after it finishes, the list still holds
        // two rows, so page one is replaced rather than appended.
        assertTrue(refresh.autoRefresh());
        assertTrue(AppHost.waitUntil(() -> !refresh.isRefreshing(), 10000));
        AppHost.settle(300);
        assertEquals(Arrays.asList("凤栖梧桐", "锦绣医妃"), texts(rows(tab(a, SortListPopularFragment.class)), R.id.tv_name));
    }

    @Test
    public void loadMorePastTheEndEndsWithNoMoreData() {
        SortListActivity a = openList("古代言情", 13);
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_CONTENT, 2), 10000));
        SmartRefreshLayout refresh = tab(a, SortListPopularFragment.class).findViewById(R.id.swipeRefreshLayout);
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppHost.waitUntil(() -> !refresh.isLoading(), 10000));
        // After a load that brings no further rows, a second autoLoadMore is refused and the
        // adapter still has the first page's two items.
        assertFalse(refresh.autoLoadMore());
        assertEquals(2, rows(tab(a, SortListPopularFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void rowTapOpensNovelDetail() {
        SortListActivity a = openList("现代言情", 12);
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_CONTENT, 2), 10000));
        rows(tab(a, SortListPopularFragment.class)).getChildAt(1).performClick();
        NovelDetailActivity detail = AppHost.follow(NovelDetailActivity.class, 5000);
        // The second row of category 12 opens the detail screen for novel 12.
        assertEquals(12, NavigationUtils.getNovelId(detail));
    }

    @Test
    public void refusalShowsErrorViewAndRetryReloads() {
        // Only the first popular-list request is refused, so the retry succeeds with two rows.
        server.failNext("getPopularList", 500, "服务器繁忙");
        SortListActivity a = openList("玄幻", 1);
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_ERROR, 0), 10000));
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        retry(tab(a, SortListPopularFragment.class));
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_CONTENT, 2), 10000));
    }

    @Test
    public void noNetworkShowsNoNetworkViewAndRetryReloads() {
        NetworkInfo online = network(null);
        SortListActivity a = openList("玄幻", 1);
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_NO_NETWORK, 0), 10000));
        // The network is restored before the retry, so the reload reaches the server.
        network(online);
        retry(tab(a, SortListPopularFragment.class));
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_CONTENT, 2), 10000));
    }

    @Test
    public void emptyCategoryShowsEmptyView() {
        // Category 17 has no books, so the tab shows the empty view with no rows.
        SortListActivity a = openList("短篇小说", 17);
        assertTrue(AppHost.waitUntil(() -> shows(tab(a, SortListPopularFragment.class), MultipleStatusLayout.STATUS_EMPTY, 0), 10000));
    }
}
