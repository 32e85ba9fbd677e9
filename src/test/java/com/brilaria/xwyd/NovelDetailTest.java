/*
 * Covers the novel detail and catalog screens: detail text and counters, the blurred header, the
 * reading, shelf, ad and guess-book actions, catalog paging and refresh, and the error and offline
 * states. open launches either screen through NavigationUtils from the application context and
 * takes it with follow. loaded also waits until the status layout shows content and the list holds
 * at least one item, because the status can switch before the adapter fills. next polls
 * Robolectric's started-activity queue for screens the tests only inspect by intent, such as the
 * reader and the web page. goOffline applies only to screens opened after it, so it comes last.
 */
package com.brilaria.xwyd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.NovelCatalogActivity;
import com.brilaria.xwyd.activity.main.NovelDetailActivity;
import com.brilaria.xwyd.activity.main.ReadActivity;
import com.brilaria.xwyd.activity.web.WebViewActivity;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.event.RefreshEvent;
import com.brilaria.xwyd.model.NovelCatalogModel;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book 3 都市之巅峰人生: 都市, serial, 9 chapters, not on a new device's shelf. Book 8 锦绣医妃: 24 chapters. */
public class NovelDetailTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen, int novelId) {
        Context app = RuntimeEnvironment.getApplication();
        // Only two screens are handled: NovelDetailActivity is opened as detail, and every other
        // class is opened as the catalog.
        if (screen == NovelDetailActivity.class) NavigationUtils.openNovelDetail(app, novelId);
        else NavigationUtils.startCatalogActivity(app, novelId);
        return AppHost.follow(screen, 5000);
    }

    /** Opened and loaded: content shown with its list filled. */
    private static <T extends Activity> T loaded(Class<T> screen, int novelId) {
        T a = open(screen, novelId);
        assertTrue(waitFor(a, MultipleStatusLayout.STATUS_CONTENT));
        return a;
    }

    private static boolean waitFor(Activity a, int status) {
        // The non-empty list check applies only when waiting for content; error and no-network
        // waits check the status alone.
        return AppHost.waitUntil(() -> status(a).getViewStatus() == status
                && (status != MultipleStatusLayout.STATUS_CONTENT || list(a).getAdapter().getItemCount() > 0), 10000);
    }

    private static MultipleStatusLayout status(Activity a) {
        return a.findViewById(R.id.multipleStatusLayout);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        // The one-element array lets the lambda keep the intent it polled. next returns null when
        // nothing starts within 5 seconds.
        Intent[] next = new Intent[1];
        AppHost.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static void assertReader(Intent intent, int bookId, int chapterIndex) {
        assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 defaults make a missing bookId or chapterIndex extra fail the check.
        assertEquals(bookId, intent.getIntExtra("bookId", -1));
        assertEquals(chapterIndex, intent.getIntExtra("chapterIndex", -1));
    }

    private static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void detailShowsTheNovelWithBlurredHeaderAdAndGuesses() {
        NovelDetailActivity a = loaded(NovelDetailActivity.class, 3);
        assertEquals("都市之巅峰人生", text(a, R.id.tv_novel_name));
        // The line must read: a non-space author, 都市, a word count that may end in 万, then a
        // yyyy-mm-dd date, all joined by " · ".
        assertTrue(text(a, R.id.content), text(a, R.id.content).matches("\\S+ · 都市 · [0-9.]+万?字 · \\d{4}-\\d{2}-\\d{2}"));
        assertEquals(Arrays.asList("加入书架", "连载", "6.5万", "2.2万", "98.0万"), Arrays.asList(text(a, R.id.btn_add_in_bookshelf),
                text(a, R.id.tv_full_flag), text(a, R.id.tv_bookshelf_num), text(a, R.id.tv_download_num), text(a, R.id.tv_read_num)));
        assertTrue(text(a, R.id.tv_brief_intro).length() > 10);
        // Book 3 has 9 chapters, so the latest-chapter line names chapter 9.
        assertTrue(text(a, R.id.tv_catalog), text(a, R.id.tv_catalog).startsWith("最新章节(第9章 "));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_ad).getVisibility());
        // The guess list holds four books.
        assertEquals(4, list(a).getAdapter().getItemCount());
        // cover and ad loaded; the header is the cover, decoded at the view's width, blurred at sampling 3
        ImageView header = a.findViewById(R.id.img_bg_header);
        // Blurring at sampling 3 gives a bitmap one third of the header's width; for example, a
        // 300 px wide header yields a 100 px wide bitmap. The test polls because decoding happens
        // after layout.
        assertTrue(AppHost.waitUntil(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == header.getWidth() / 3, 10000));
        assertTrue(AppHost.waitUntil(() -> ((ImageView) a.findViewById(R.id.img_novel_cover)).getDrawable() != null
                && ((ImageView) a.findViewById(R.id.img_ad)).getDrawable() != null, 10000));
    }

    @Test
    public void freeReadOpensReaderAtChapterZero() {
        loaded(NovelDetailActivity.class, 3).findViewById(R.id.btn_free_read).performClick();
        assertReader(next(), 3, 0);
    }

    @Test
    public void catalogRowOpensCatalog() {
        loaded(NovelDetailActivity.class, 8).findViewById(R.id.layout_catalog).performClick();
        NovelCatalogActivity c = AppHost.follow(NovelCatalogActivity.class, 5000);
        assertTrue(waitFor(c, MultipleStatusLayout.STATUS_CONTENT));
        assertTrue(AppHost.visibleTexts(c).toString(), AppHost.visibleTexts(c).containsAll(Arrays.asList("目录", "第1章 穿越庶女")));
    }

    public static class Subscriber {
        final List<RefreshEvent> events = new ArrayList<>();

        @Subscribe
        public void on(RefreshEvent e) {
            events.add(e);
        }
    }

    @Test
    public void addToShelfLocksButtonPostsRefreshAndToasts() {
        Subscriber sub = new Subscriber();
        // Registered before the page opens, so any event from loading is counted too. The finally
        // block unregisters it, because the default bus outlives the test.
        EventBus.getDefault().register(sub);
        try {
            NovelDetailActivity a = loaded(NovelDetailActivity.class, 3);
            TextView button = a.findViewById(R.id.btn_add_in_bookshelf);
            server.failNext("addToBookshelf", 500, "加入书架失败啦");
            button.performClick();
            assertTrue(AppHost.waitUntil(() -> "加入书架失败啦".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // On failure the button text stays unchanged and no RefreshEvent is posted.
            assertEquals("加入书架", button.getText().toString());
            assertTrue(sub.events.isEmpty());

            button.performClick();
            assertTrue(AppHost.waitUntil(() -> "已加入书架".equals(button.getText().toString()), 5000));
            // On success the button becomes non-clickable and exactly one RefreshEvent is posted.
            assertFalse(button.isClickable());
            assertEquals(1, sub.events.size());
            assertEquals(a.getString(R.string.add_in_bookshelf_success), ShadowToast.getTextOfLatestToast());
            // reopened: the stand-in reports it on the shelf
            assertEquals("已加入书架", text(loaded(NovelDetailActivity.class, 3), R.id.btn_add_in_bookshelf));
        } finally {
            EventBus.getDefault().unregister(sub);
        }
    }

    @Test
    public void adTapReportsClickAndOpensAd() {
        // book 8 gets detail ad 501 (8 % 2), a web page
        loaded(NovelDetailActivity.class, 8).findViewById(R.id.img_ad).performClick();
        assertEquals(WebViewActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(AppHost.waitUntil(() -> server.adClicks().equals(Arrays.asList("501")), 5000));
    }

    @Test
    public void guessBookOpensItsOwnDetail() {
        // First child of the guess list, whose title is read before the tap.
        View first = list(loaded(NovelDetailActivity.class, 3)).getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
        first.performClick();
        NovelDetailActivity other = AppHost.follow(NovelDetailActivity.class, 5000);
        assertTrue(waitFor(other, MultipleStatusLayout.STATUS_CONTENT));
        // The new detail page must show the title of the guess that was tapped.
        assertEquals(title, text(other, R.id.tv_novel_name));
    }

    @Test
    public void detailErrorPaths() {
        // no id: the page closes
        assertTrue(Robolectric.buildActivity(NovelDetailActivity.class).setup().get().isFinishing());
        // refusal: its message as toast and the error view; retry loads again
        server.failNext("getNovelDetail", 404, "小说不存在");
        NovelDetailActivity a = open(NovelDetailActivity.class, 3);
        assertTrue(waitFor(a, MultipleStatusLayout.STATUS_ERROR));
        assertEquals("小说不存在", ShadowToast.getTextOfLatestToast());
        // The first TextView inside the error view is the retry target; the queued 404 applied
        // only once, so the retry loads the book.
        find(status(a), TextView.class).performClick();
        assertTrue(waitFor(a, MultipleStatusLayout.STATUS_CONTENT));
        assertEquals("都市之巅峰人生", text(a, R.id.tv_novel_name));
        // no network: the no-network view
        goOffline();
        // Checked without polling, so the no-network view must already be set when follow returns
        // the activity.
        assertEquals(MultipleStatusLayout.STATUS_NO_NETWORK, status(open(NovelDetailActivity.class, 3)).getViewStatus());
    }

    private static List<String> names(NovelCatalogActivity c) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's items rather than views, so off-screen chapters are counted too.
        for (Object m : ((BaseListViewAdapter<?>) list(c).getAdapter()).getItems()) names.add(((NovelCatalogModel) m).getName());
        return names;
    }

    @Test
    public void catalogLoadsPagesAndEndsWithNoMoreData() {
        NovelCatalogActivity c = loaded(NovelCatalogActivity.class, 8);
        // Book 8's first page holds 20 chapters, and page 2 brings the 4 left to make 24.
        assertEquals(20, names(c).size());
        assertEquals("第20章 金殿对质", names(c).get(19));
        // Waits for the loading dialog to close before the first load-more.
        assertTrue(AppHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        SmartRefreshLayout refresh = c.findViewById(R.id.swipeRefreshLayout);
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppHost.waitUntil(() -> names(c).size() == 24, 5000));
        assertEquals("第24章 医者仁心", names(c).get(23));
        // page 3 is empty: no more data, further load-more is refused
        assertTrue(AppHost.waitUntil(refresh::autoLoadMore, 5000));
        assertTrue(AppHost.waitUntil(() -> !refresh.isLoading(), 5000));
        assertFalse(refresh.autoLoadMore());
        assertEquals(24, names(c).size());
    }

    @Test
    public void catalogPullToRefreshReloadsFirstPage() {
        NovelCatalogActivity c = loaded(NovelCatalogActivity.class, 8);
        SmartRefreshLayout refresh = c.findViewById(R.id.swipeRefreshLayout);
        assertTrue(AppHost.waitUntil(refresh::autoLoadMore, 5000));
        assertTrue(AppHost.waitUntil(() -> names(c).size() == 24, 5000));
        assertTrue(AppHost.waitUntil(refresh::autoRefresh, 5000));
        // Refresh goes back to the first page only: 24 names drop to 20, starting again at chapter
        // 1.
        assertTrue(AppHost.waitUntil(() -> names(c).size() == 20 && !refresh.isRefreshing(), 5000));
        assertEquals("第1章 穿越庶女", names(c).get(0));
        // 20 distinct names means no appended chapters survived the refresh as duplicates.
        assertEquals(20, new HashSet<>(names(c)).size());
    }

    @Test
    public void catalogEntryOpensReaderAtThatChapter() {
        // Child 4 is the fifth row and must open the reader with chapterIndex 4, the zero-based
        // position.
        list(loaded(NovelCatalogActivity.class, 8)).getChildAt(4).performClick();
        assertReader(next(), 8, 4);
    }

    @Test
    public void catalogErrorPaths() {
        // With no novel id extra, the catalog closes at once.
        assertTrue(Robolectric.buildActivity(NovelCatalogActivity.class).setup().get().isFinishing());
        // refusal: its message as toast and the error view; retry loads page 1 again
        server.failNext("getNovelCatalog", 500, "服务器维护中");
        NovelCatalogActivity c = open(NovelCatalogActivity.class, 8);
        assertTrue(waitFor(c, MultipleStatusLayout.STATUS_ERROR));
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        find(status(c), TextView.class).performClick();
        assertTrue(waitFor(c, MultipleStatusLayout.STATUS_CONTENT));
        // The retry reloads page 1, giving the same 20 chapters as a normal load.
        assertEquals(20, names(c).size());
        goOffline();
        assertEquals(MultipleStatusLayout.STATUS_NO_NETWORK, status(open(NovelCatalogActivity.class, 8)).getViewStatus());
    }
}
