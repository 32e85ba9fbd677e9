/*
 * Drives the main screen's featured tab under Robolectric against the test server and checks that
 * its three inner feeds load banners, shortcuts, an author carousel and novel sections, and that
 * taps on them open the right screens. Every test begins with start, which sets main and then
 * calls select; the other helpers all reach the feed through main, so start must run first. select
 * taps an inner tab and polls until that feed's list and status layout match what the test
 * expects. Server refusals and a missing network are arranged before start so that the first load
 * sees them.
 */
package com.brilaria.xwyd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.brilaria.xwyd.activity.main.*;
import com.brilaria.xwyd.activity.web.WebViewActivity;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.fragment.featured.*;
import com.brilaria.xwyd.model.FeaturedNovelModel;
import com.brilaria.xwyd.service.DownloadApkService;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.vhdelegate.FeaturedType2Holder;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static com.brilaria.xwyd.widget.MultipleStatusLayout.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeaturedTest extends AppTest {
    /**
     * The index here is the inner tab index (0 FeaturedFFragment, 1 boy, 2 girl), and feed picks a
     * child fragment by this class, so the order must follow the tab order.
     */
    private static final List<Class<?>> FEEDS = Arrays.asList(FeaturedFFragment.class, FeaturedBoyFragment.class, FeaturedGirlFragment.class);
    /**
     * Set only by start; featured and every helper built on it would throw if used before start.
     */
    private MainActivity main;

    /**
     * Returns the first FeaturedFragment attached to the main activity, or null while the pager
     * has not attached it yet.
     */
    private Fragment featured() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FeaturedFragment) return f;
        return null;
    }

    /**
     * Returns the view of the featured fragment's child whose class is FEEDS at tab, or null while
     * the pager has not created that child; select's wait tests for null before reading the list.
     */
    private View feed(int tab) {
        for (Fragment c : featured().getChildFragmentManager().getFragments()) if (FEEDS.get(tab).isInstance(c)) return c.getView();
        return null;
    }

    /**
     * Both overloads look up R.id.recyclerView below a root, whether that root is a whole feed, a
     * single section row or an activity's decor view.
     */
    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    private static RecyclerView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** Starts the app (it opens on the featured tab) and shows the inner tab. */
    private int start(int tab, int status, int rows) {
        // setup runs create, start and resume, so the featured fragment is attached before select
        // taps its tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return select(tab, status, rows);
    }

    /** Selects an inner tab and waits until its feed holds rows with the given status. */
    private int select(int tab, int status, int rows) {
        ((TabLayout) featured().getView().findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Passes only when all three hold at the same poll: the child exists, its adapter reports
        // rows items and the status layout shows status. For example, start(1, STATUS_ERROR, 0)
        // waits for an empty adapter on the error view.
        assertTrue(AppHost.waitUntil(() -> feed(tab) != null && list(feed(tab)).getAdapter().getItemCount() == rows
                && ((MultipleStatusLayout) feed(tab).findViewById(R.id.multipleStatusLayout)).getViewStatus() == status, 15000));
        return tab;
    }

    /** Scrolls the feed to a row and returns its bound view. */
    private View row(int tab, int position) {
        // RecyclerView binds only rows inside its viewport, and findViewByPosition returns null
        // for an unbound position, so the test scrolls first and lets layout settle.
        list(feed(tab)).scrollToPosition(position);
        AppHost.settle(300);
        return list(feed(tab)).getLayoutManager().findViewByPosition(position);
    }

    private static List<String> texts(View view) {
        return texts(view, new ArrayList<>());
    }

    /**
     * Walks the tree depth-first and collects shown TextViews in child order; isShown drops views
     * that are hidden directly or through a parent, so the lists the tests compare hold only what
     * is visible.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * Clicks the view and then polls the started-activity queue, because the start may follow an
     * asynchronous step; getNextStartedActivity removes the intent, so repeated calls see
     * successive starts. If nothing starts within five seconds, next[0] stays null and the
     * component check throws.
     */
    private static Intent opened(View view, Class<?> cls) {
        view.performClick();
        Intent[] next = new Intent[1];
        AppHost.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void threeTabsLoadBannersThenFeed() {
        // Every feed has nine rows: the banner at 0, the shortcuts at 1, the author carousel at 2
        // and six sections at 3 to 8. Row 2 carries the first expected heading and row 3 the
        // second, for each tab.
        start(0, STATUS_CONTENT, 9);
        String[][] expected = {{"人气作家", "主编力荐"}, {"男频大神", "男生必读"}, {"女频大神", "女生必读"}};
        // Tab 0 is already loaded by start; the order 1, 2, 0 checks each feed after a real
        // switch, including a switch back to the first tab.
        for (int tab : new int[]{1, 2, 0}) {
            select(tab, STATUS_CONTENT, 9);
            assertNotNull(find(row(tab, 0), Banner.class));
            assertTrue(texts(row(tab, 2)).contains(expected[tab][0]));
            assertTrue(texts(row(tab, 3)).contains(expected[tab][1]));
        }
    }

    @Test
    public void searchIconOpensSearch() {
        start(0, STATUS_CONTENT, 9);
        featured().getView().findViewById(R.id.imgSearch).performClick();
        AppHost.follow(SearchActivity.class, 5000);
    }

    @Test
    public void pullToRefreshReloadsFeed() {
        start(0, STATUS_CONTENT, 9);
        SmartRefreshLayout refresh = feed(0).findViewById(R.id.swipeRefreshLayout);
        BaseListViewAdapter adapter = (BaseListViewAdapter) list(feed(0)).getAdapter();
        // Keeps the first item so the test can prove that the refresh replaced the data: the count
        // stays 9, but position 0 must hold a different object afterwards.
        Object banners = adapter.getItem(0);
        assertTrue(refresh.autoRefresh());
        assertTrue(AppHost.waitUntil(() -> !refresh.isRefreshing() && adapter.getItemCount() == 9, 15000));
        assertNotSame(banners, adapter.getItem(0));
    }

    @Test
    public void bannerShowsImagesAutoPlaysAndOpensAds() {
        start(0, STATUS_CONTENT, 9);
        // The banner's ViewPager lives in row 0; the first wait passes only when every page child
        // has a drawable, meaning all images have loaded.
        ViewPager pager = find(row(0, 0), ViewPager.class);
        assertTrue(AppHost.waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) if (((ImageView) pager.getChildAt(i)).getDrawable() == null) return false;
            return true;
        }, 10000));
        // Auto-play must move from item 0 to item 1 by itself within five seconds.
        assertTrue(AppHost.waitUntil(() -> pager.getCurrentItem() == 1, 5000));
        View[] pages = new View[3];
        // Pager children are not kept in item order, so each page is placed by its left offset
        // divided by the pager width: a page at left 0 lands in slot 0, one at one width lands in
        // slot 1.
        for (int i = 0; i < pager.getChildCount(); i++) pages[pager.getChildAt(i).getLeft() / pager.getWidth()] = pager.getChildAt(i);
        // The first ad opens its page in WebViewActivity; the second ad starts a download instead.
        assertEquals(server.baseUrl() + "page/ad_101.html", opened(pages[0], WebViewActivity.class).getStringExtra("url"));
        // Clears services started earlier, such as the one home starts on entry, so
        // getNextStartedService returns the one started by this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        pages[1].performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.baseUrl() + "download/xwyd_plus.apk", service.getStringExtra("download_url"));
        // Both taps must report their ad ids to the server.
        assertTrue(AppHost.waitUntil(() -> server.adClicks().containsAll(Arrays.asList("101", "102")), 5000));
    }

    @Test
    public void shortcutsOpenListsWithChannelOrCategory() {
        start(0, STATUS_CONTENT, 9);
        // The two channel-free shortcuts are checked once; the loop then checks the per-channel
        // shortcuts on every tab.
        opened(row(0, 1).findViewById(R.id.layout_popular_list), PopularListActivity.class);
        opened(row(0, 1).findViewById(R.id.layout_literature), LiteratureActivity.class);
        // For each tab, pairs of a view id and the expected name followed by its sortId, so "玄幻1"
        // means name 玄幻 with sortId 1; tab 0 has no pairs, so its inner loop never runs.
        Object[][] sorts = {{}, {R.id.layout_fantasy, "玄幻1", R.id.layout_city, "都市5"}, {R.id.layout_ancient_romance, "古代言情13", R.id.layout_modern_romance, "现代言情12"}};
        for (int tab = 0; tab < 3; tab++) {
            View row = row(select(tab, STATUS_CONTENT, 9), 1);
            // The channel extra must equal the tab index; the default of -1 exposes a missing
            // extra.
            assertEquals(tab, opened(row.findViewById(R.id.layout_end), EndActivity.class).getIntExtra("channel", -1));
            assertEquals(tab, opened(row.findViewById(R.id.layout_daily_update), UpdateListActivity.class).getIntExtra("channel", -1));
            for (int i = 0; i < sorts[tab].length; i += 2) {
                Intent sort = opened(row.findViewById((int) sorts[tab][i]), SortListActivity.class);
                assertEquals(sorts[tab][i + 1], sort.getStringExtra("name") + sort.getIntExtra("sortId", 0));
            }
        }
    }

    @Test
    public void sectionsRenderTheirNovels() {
        start(0, STATUS_CONTENT, 9);
        // Rows 3 to 8 hold these six sections in order, and each entry pairs a section heading
        // with one novel title that must be visible in that row.
        String[][] sections = {{"主编力荐", "星河剑主"}, {"大家都在看", "万古神帝录"}, {"新书抢先看", "温柔的晚风"}, {"完本精选", "凤栖梧桐"}, {"人气收藏", "锦绣医妃"}, {"最近更新", "青云问道"}};
        // The expected item count of each section's inner list, in the same order; the section
        // heading serves as the assertion message on failure.
        int[] counts = {5, 6, 3, 4, 4, 6};
        for (int i = 0; i < 6; i++) {
            View row = row(0, 3 + i);
            assertEquals(sections[i][0], counts[i], list(row).getAdapter().getItemCount());
            assertTrue(texts(row).containsAll(Arrays.asList(sections[i])));
        }
    }

    @Test
    public void changeButtonPagesThreeAtATimeAndWraps() {
        start(0, STATUS_CONTENT, 9);
        // Row 5 is the third section, whose inner list shows three novels at a time.
        View row = row(0, 5);
        List<String> first = texts(list(row));
        row.findViewById(R.id.layout_change).performClick();
        AppHost.settle(300);
        List<String> second = texts(list(row));
        assertEquals(6, second.size());
        // removeAll returns false only when nothing was removed, so the second page shares no text
        // with the first.
        assertFalse(second.removeAll(first));
        row.findViewById(R.id.layout_change).performClick();
        AppHost.settle(300);
        // A second press returns to the first page, so this section pages through two pages of
        // three and then wraps.
        assertEquals(first, texts(list(row)));
    }

    @Test
    public void changeSectionWithoutNovelListBindsEmpty() {
        start(0, STATUS_CONTENT, 9);
        // Builds a holder outside any adapter and binds a freshly constructed model; the change
        // click must leave the inner list empty without throwing.
        FeaturedType2Holder holder = new FeaturedType2Holder();
        View view = holder.createView(list(feed(0)));
        holder.initView(view);
        holder.bindData(new FeaturedNovelModel(), 0);
        view.findViewById(R.id.layout_change).performClick();
        assertEquals(0, list(view).getAdapter().getItemCount());
    }

    @Test
    public void bookTapOpensNovelDetail() {
        start(0, STATUS_CONTENT, 9);
        list(row(0, 3)).getChildAt(0).performClick();
        // The first book of the first section must open NovelDetailActivity for novel id 1.
        assertEquals(1, NavigationUtils.getNovelId(AppHost.follow(NovelDetailActivity.class, 5000)));
    }

    @Test
    public void sectionHeaderOpensTopicList() {
        start(0, STATUS_CONTENT, 9);
        row(0, 3).findViewById(R.id.layout_more).performClick();
        TopicListActivity topic = AppHost.follow(TopicListActivity.class, 5000);
        // The header of the first section passes its topic id, and the topic list then shows that
        // section's five novels.
        assertEquals("t101", topic.getIntent().getStringExtra("topicId"));
        assertTrue(AppHost.waitUntil(() -> list(topic).getAdapter().getItemCount() == 5, 10000));
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(topic).containsAll(Arrays.asList("主编力荐", "星河剑主", "凤栖梧桐")));
    }

    @Test
    public void authorCarouselZoomsSidePagesAndOpensAuthorDetail() {
        start(0, STATUS_CONTENT, 9);
        ViewPager pager = find(row(0, 2), ViewPager.class);
        // The carousel starts on item 1, so a page exists to the left of the current one.
        assertEquals(1, pager.getCurrentItem());
        View current = null, side = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The current page's left edge equals the pager's scroll offset; a page left of that
            // offset is the side page whose transform is checked.
            if (page.getLeft() == pager.getScrollX()) current = page; else if (page.getLeft() < pager.getScrollX()) side = page;
        }
        // The current page must be unscaled and opaque: scale times alpha is 1 within 0.01.
        assertEquals(1f, current.getScaleX() * current.getAlpha(), 0.01f);
        // The side page must be shrunk evenly below 0.9 and faded below 0.6.
        assertTrue(side.getScaleX() < 0.9f && side.getScaleY() == side.getScaleX() && side.getAlpha() < 0.6f);
        current.findViewById(R.id.layout_item).performClick();
        AuthorDetailActivity author = AppHost.follow(AuthorDetailActivity.class, 5000);
        assertTrue(AppHost.waitUntil(() -> list(author).getAdapter().getItemCount() == 4, 10000));
        AppHost.settle(300);
        assertTrue(AppHost.visibleTexts(author).containsAll(Arrays.asList("江南烟雨客", "作家佳作", "共2部", "都市之巅峰人生", "我在小城开书店")));
    }

    @Test
    public void updateListLoadsMoreUntilNoMoreData() {
        start(0, STATUS_CONTENT, 9);
        row(0, 1).findViewById(R.id.layout_daily_update).performClick();
        UpdateListActivity update = AppHost.follow(UpdateListActivity.class, 5000);
        SmartRefreshLayout refresh = update.findViewById(R.id.swipeRefreshLayout);
        // The first page brings 10 items and one load-more brings 2 more; the next load-more finds
        // no more data, after which autoLoadMore returns false.
        assertTrue(AppHost.waitUntil(() -> list(update).getAdapter().getItemCount() == 10, 10000));
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppHost.waitUntil(() -> list(update).getAdapter().getItemCount() == 12 && !refresh.isLoading(), 10000));
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppHost.waitUntil(() -> !refresh.isLoading(), 10000));
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void refusalsShowErrorAndRetryOrRefreshReloads() {
        // Each failNext refuses one request: the boy feed's banners and the girl feed's novel
        // list.
        server.failNext("getBoyBanners", 500, "服务器维护中");
        server.failNext("getGirlFeaturedList", 500, "精选维护中");
        start(1, STATUS_ERROR, 0);
        // Clicking the text on the error view retries the load, which then succeeds with all nine
        // rows.
        find(feed(1).findViewById(R.id.multipleStatusLayout), TextView.class).performClick();
        select(1, STATUS_CONTENT, 9);
        // a refused feed after its banners leaves the banner and shortcut rows shown
        select(2, STATUS_CONTENT, 2);
        // The server's refusal message is shown as a toast.
        assertEquals("精选维护中", ShadowToast.getTextOfLatestToast());
        ((SmartRefreshLayout) feed(2).findViewById(R.id.swipeRefreshLayout)).autoRefresh();
        // The refusal applied only once, so the pull-to-refresh reload brings back all nine rows.
        assertTrue(AppHost.waitUntil(() -> list(feed(2)).getAdapter().getItemCount() == 9, 15000));
    }

    @Test
    public void noNetworkShowsNoNetworkView() {
        // With no active network, the first load ends on the no-network view with no rows.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(0, STATUS_NO_NETWORK, 0);
    }

    @Test
    public void emptyBannersStopTheLoadOnTheEmptyView() {
        // Without banners for the main feed, the first load ends on the empty view with no rows.
        server.removeBanners("main");
        start(0, STATUS_EMPTY, 0);
    }
}
