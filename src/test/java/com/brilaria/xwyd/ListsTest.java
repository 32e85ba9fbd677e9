/*
 * Drives the popular, rank, finished and literature list screens under Robolectric. It checks that
 * each screen loads its rows, refreshes or pages without changing the row count, opens the detail,
 * web and search screens on tap, and shows its error and no-network views. Loads finish
 * asynchronously, so the shared static helpers poll with AppHost.waitUntil and take each newly
 * launched screen with AppHost.follow. Tests chain several steps on one activity, so each step's
 * expected count relies on the previous load having settled. noNetwork changes the shadow
 * ConnectivityManager for the rest of a test, which is why tests call it last.
 */
package com.brilaria.xwyd;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.EndActivity;
import com.brilaria.xwyd.activity.main.LiteratureActivity;
import com.brilaria.xwyd.activity.main.NovelDetailActivity;
import com.brilaria.xwyd.activity.main.PopularListActivity;
import com.brilaria.xwyd.activity.main.RankListActivity;
import com.brilaria.xwyd.activity.main.SearchActivity;
import com.brilaria.xwyd.activity.web.WebViewActivity;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static com.brilaria.xwyd.widget.MultipleStatusLayout.STATUS_ERROR;
import static com.brilaria.xwyd.widget.MultipleStatusLayout.STATUS_NO_NETWORK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server field comes from AppTest. Each test sets up failures or removals on it before
 * building an activity, so the very first load already sees them.
 */
public class ListsTest extends AppTest {

    /** Clicks the nearest clickable parent of the first shown text view with this text. */
    static void tap(Activity a, String text) {
        // If no shown TextView carries the text, textView returns null and the loop below throws
        // NullPointerException. The loop climbs to the first ancestor with a click listener,
        // because the listener usually belongs to the row, not the label.
        View v = textView(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View textView(View root, String text) {
        // Hidden subtrees are skipped whole. The search is depth-first in child order, so the
        // first visible match wins when the same text appears twice.
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // falls through to return null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static int rows(Activity a) {
        // Counts adapter items, not laid-out children. The count therefore includes off-screen
        // items and header rows such as the banner and title rows.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    static boolean shows(Activity a, int status) {
        // Polls for up to 10 seconds and returns false on timeout instead of throwing, so callers
        // wrap it in assertTrue.
        return AppHost.waitUntil(() -> ((MultipleStatusLayout) a.findViewById(R.id.multipleStatusLayout)).getViewStatus() == status, 10000);
    }

    static void opensDetail(int bookId) {
        // The -1 default makes a missing novelId extra fail the check for every id these tests
        // pass.
        assertEquals(bookId, AppHost.follow(NovelDetailActivity.class, 5000).getIntent().getIntExtra("novelId", -1));
    }

    static void noNetwork() {
        // A null active network makes the app's connectivity check report offline for every
        // activity built later in the same test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void refresh(Activity a) {
        SmartRefreshLayout r = a.findViewById(R.id.swipeRefreshLayout);
        int before = rows(a);
        // autoRefresh returns false when a refresh cannot start, so the assertion proves a refresh
        // really ran.
        assertTrue(r.autoRefresh());
        assertTrue(AppHost.waitUntil(() -> !r.isRefreshing(), 10000));
        // An equal count means the refreshed first page replaced the rows rather than being
        // appended to them.
        assertEquals(before, rows(a));
    }

    /** The next page is past the end: the rows stay and the list has no more data. */
    private static void loadMorePastTheEnd(Activity a) {
        SmartRefreshLayout r = a.findViewById(R.id.swipeRefreshLayout);
        int before = rows(a);
        assertTrue(r.autoLoadMore());
        assertTrue(AppHost.waitUntil(() -> !r.isLoading(), 10000));
        assertEquals(before, rows(a));
        // Once the list is marked as having no more data, autoLoadMore refuses to start and
        // returns false.
        assertFalse(r.autoLoadMore());
    }

    private static void searchIcon(Activity a) {
        // The search icon is the imgView inside the title bar's layout_right, which every list
        // screen here is expected to have.
        a.findViewById(R.id.layout_right).findViewById(R.id.imgView).performClick();
        AppHost.follow(SearchActivity.class, 5000);
    }

    private static void retried(Activity a, int rows) {
        // The queued failure affects only the first load. Tapping the retry text triggers a second
        // load that must reach the full row count.
        assertTrue(shows(a, STATUS_ERROR));
        tap(a, "加载失败，点击重试");
        assertTrue(AppHost.waitUntil(() -> rows(a) == rows, 10000));
    }

    @Test
    public void popularListShowsPodiumAndRankingsRefreshesAndOpensBooks() {
        PopularListActivity a = Robolectric.buildActivity(PopularListActivity.class).setup().get();
        assertTrue(AppHost.waitUntil(() -> rows(a) == 5 && AppHost.visibleTexts(a).contains("人气榜"), 10000));
        // podium: the three most loved books; then a row per ranking
        assertTrue(AppHost.visibleTexts(a).containsAll(Arrays.asList("星河剑主", "凤栖梧桐", "万古神帝录", "阅读榜")));
        // Refreshing before the taps checks that a reload keeps the podium and rankings tappable.
        refresh(a);
        tap(a, "凤栖梧桐");
        opensDetail(7);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Row 1 holds a nested RecyclerView of books. Clicking its first child must open book 1.
        find(list.getChildAt(1), RecyclerView.class).getChildAt(0).performClick();
        opensDetail(1);
        // The list activity is still the current one after follow, so its title bar is still
        // reachable.
        searchIcon(a);
    }

    @Test
    public void moreOpensRankListInRankOrderRefreshingWithoutDuplicates() {
        PopularListActivity p = Robolectric.buildActivity(PopularListActivity.class).setup().get();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(p).contains("更多"), 10000));
        tap(p, "更多");
        RankListActivity a = AppHost.follow(RankListActivity.class, 5000);
        // 更多 on the first ranking passes rankId 1.
        assertEquals(1, a.getIntent().getIntExtra("rankId", 0));
        assertTrue(AppHost.waitUntil(() -> rows(a) == 12, 10000));
        // The 200 ms settle lets the visible rows bind their texts before display order is read.
        AppHost.settle(200);
        // 人气榜 orders by loveCnt: books 1, 7, 2
        String texts = AppHost.visibleTexts(a).toString();
        // visibleTexts is read as its string form. startsWith checks that the title text comes
        // first, and the indexOf comparisons check row order.
        assertTrue(texts, texts.startsWith("[人气榜"));
        assertTrue(texts, texts.indexOf("星河剑主") < texts.indexOf("凤栖梧桐") && texts.indexOf("凤栖梧桐") < texts.indexOf("万古神帝录"));
        refresh(a);
        tap(a, "凤栖梧桐");
        opensDetail(7);
        searchIcon(a);
    }

    @Test
    public void popularAndRankListsShowErrorWithRetryAndNoNetwork() {
        // The failure is queued before the activity exists, so the first getRankFirstList call
        // gets the 500 and the error view shows. The retry then fills all 5 rows.
        server.failNext("getRankFirstList", 500, "服务器维护中");
        PopularListActivity a = Robolectric.buildActivity(PopularListActivity.class).setup().get();
        retried(a, 5);
        // An unknown rankId of 99 must leave RankListActivity on its error view.
        NavigationUtils.openRankList(a, "阅读榜", 99);
        assertTrue(shows(AppHost.follow(RankListActivity.class, 5000), STATUS_ERROR));
        noNetwork();
        assertTrue(shows(Robolectric.buildActivity(PopularListActivity.class).setup().get(), STATUS_NO_NETWORK));
    }

    @Test
    public void endListShowsBannersAndFinishedNovelsLoadsMoreAndOpensAdAndDetail() {
        // EndActivity is started through NavigationUtils.openFinishedList, so follow picks it up
        // from the started intents.
        NavigationUtils.openFinishedList(RuntimeEnvironment.getApplication(), 1);
        EndActivity a = AppHost.follow(EndActivity.class, 5000);
        // banner row, title row, then the six finished books (one page)
        assertTrue(AppHost.waitUntil(() -> rows(a) == 8 && AppHost.visibleTexts(a).contains("完结精选"), 10000));
        // The six books are the whole list, so a load-more adds nothing and marks the end.
        loadMorePastTheEnd(a);
        tap(a, "凤栖梧桐");
        opensDetail(7);
        // Banner wraps a ViewPager. Clicking its first page opens ad 401's web page.
        find(find(a.findViewById(R.id.recyclerView), Banner.class), ViewPager.class).getChildAt(0).performClick();
        assertTrue(AppHost.follow(WebViewActivity.class, 5000).getIntent().getStringExtra("url").endsWith("page/ad_401.html"));
        // The ad click is reported asynchronously, so the test polls server.adClicks until exactly
        // 401 is recorded.
        assertTrue(AppHost.waitUntil(() -> server.adClicks().equals(Collections.singletonList("401")), 5000));
        searchIcon(a);
    }

    @Test
    public void endListWithoutBannersStillShowsFinishedNovels() {
        server.removeBanners("end");
        EndActivity a = Robolectric.buildActivity(EndActivity.class).setup().get();
        // Removing the banners drops both the banner row and the title row: 8 rows minus 2 leaves
        // the 6 books.
        assertTrue(AppHost.waitUntil(() -> rows(a) == 6 && AppHost.visibleTexts(a).contains("凤栖梧桐"), 10000));
    }

    @Test
    public void literatureListLoadsMoreToTheEndAndOpensDetail() {
        LiteratureActivity a = Robolectric.buildActivity(LiteratureActivity.class).setup().get();
        assertTrue(AppHost.waitUntil(() -> rows(a) == 2, 10000));
        // The rows are counted first and then given 200 ms, so the two titles are bound before
        // visibleTexts reads them.
        AppHost.settle(200);
        assertTrue(AppHost.visibleTexts(a).containsAll(Arrays.asList("那年夏天的风", "老街旧事")));
        loadMorePastTheEnd(a);
        tap(a, "老街旧事");
        opensDetail(6);
        searchIcon(a);
    }

    @Test
    public void endAndLiteratureShowErrorWithRetryAndNoNetwork() {
        server.failNext("getEndBanners", 500, "服务器维护中");
        // Failing getEndBanners alone puts the whole EndActivity in its error view. Retrying
        // restores all 8 rows: banner, title and six books.
        retried(Robolectric.buildActivity(EndActivity.class).setup().get(), 8);
        server.failNext("getLiteratureNovels", 500, "服务器维护中");
        retried(Robolectric.buildActivity(LiteratureActivity.class).setup().get(), 2);
        // Only the activities built after this call see the missing network.
        noNetwork();
        assertTrue(shows(Robolectric.buildActivity(EndActivity.class).setup().get(), STATUS_NO_NETWORK));
        assertTrue(shows(Robolectric.buildActivity(LiteratureActivity.class).setup().get(), STATUS_NO_NETWORK));
    }
}
