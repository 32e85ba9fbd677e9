/*
 * Exercises the bookshelf tab and the reading-history page under Robolectric against the test
 * server. The tests make requests directly through ApiClient to set up server state (shelving,
 * removing or reading books), then drive the real UI. Helpers wait for the asynchronous replies:
 * waitRows polls the status layout and RecyclerView until the expected rows are laid out, and
 * started pops the next launched intent. openShelf drains the launched-activity queue first, so
 * started only sees what a test itself causes.
 */
package com.brilaria.xwyd;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.activity.my.ReadHistoryActivity;
import com.brilaria.xwyd.event.CanSelectEvent;
import com.brilaria.xwyd.event.RefreshEvent;
import com.brilaria.xwyd.event.SelectedCountEvent;
import com.brilaria.xwyd.fragment.bookshelf.BookshelfFragment;
import com.brilaria.xwyd.model.Response;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.net.ResponseCallback2;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.widget.MultipleStatusLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookshelfTest extends AppTest {
    /**
     * Set by openShelf; tests that only open the history page leave these null.
     */
    MainActivity main;
    View shelfView;
    BookshelfFragment shelf;

    /** Starts MainActivity and taps the bookshelf tab (tab 0, lazily loaded). */
    void openShelf() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab bar is taken as the third child of the view pager's parent, which depends on the
        // main layout's order.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.viewPager).getParent();
        ((TabLayout) bar.getChildAt(2)).getTabAt(0).select();
        // The shelf fragment is found among the attached fragments, since it is created only when
        // its tab is selected.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookshelfFragment) shelf = (BookshelfFragment) f;
        }
        shelfView = shelf.getView();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
    }

    /** The stand-in records a book as read when the app fetches its chapter list. */
    View openHistory(int... read) {
        // Each id is read in the order given; the page lists the last one read first, so
        // openHistory(3, 1) puts book 1 on top.
        for (int id : read) call(cb -> ApiClient.getChapterList(app(), id, 0, cb));
        return Robolectric.buildActivity(ReadHistoryActivity.class).setup().get().getWindow().getDecorView();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    static MultipleStatusLayout status(View root) {
        return root.findViewById(R.id.multipleStatusLayout);
    }

    static View row(View root, int i) {
        // Only rows that are already laid out have a holder, which is why waitRows also waits for
        // layout to finish.
        return list(root).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void waitRows(View root, int n) {
        RecyclerView list = list(root);
        // Waits for the content status, the exact item count, no pending adapter updates and no
        // requested layout, so row lookups match the data.
        assertTrue(AppHost.waitUntil(() -> status(root).getViewStatus() == MultipleStatusLayout.STATUS_CONTENT
                && list.getAdapter().getItemCount() == n && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested(), 10000));
    }

    static void waitStatus(View root, int status) {
        assertTrue(AppHost.waitUntil(() -> status(root).getViewStatus() == status, 10000));
    }

    static void waitToast(String text) {
        assertTrue(AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    static Intent started(String activity) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Compares the short class name relative to the app package, for example
        // ".activity.main.ReadActivity".
        assertEquals(activity, intent.getComponent().getShortClassName());
        return intent;
    }

    static void call(Consumer<ResponseCallback2> request) {
        boolean[] done = {false};
        request.accept(new ResponseCallback2() {
            @Override
            public void onSuccess(Response response) {
                // Only onSuccess marks the call done, so a request that never succeeds fails the
                // assertion after 10 s.
                done[0] = true;
            }
        });
        assertTrue(AppHost.waitUntil(() -> done[0], 10000));
    }

    /** Sets the active network (null = offline) and returns the one before. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    static int shelfIcon(View row) {
        // Returns the resource id the icon drawable was created from, so it can be compared with
        // the R.mipmap constants.
        return shadowOf(((ImageView) row.findViewById(R.id.img_join_bookshelf_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadShowsHeaderCardAndShelvedBooks() {
        openShelf();
        // Three rows are the header card plus the two books the server shelves by default, ids 7
        // and 1.
        waitRows(shelfView, 3);
        Calendar now = Calendar.getInstance();
        List<String> texts = AppHost.visibleTexts(main);
        // Calendar.MONTH counts from zero, so June is shown as 6月 from the value 5 plus 1.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(now.get(Calendar.DAY_OF_MONTH) + "", (now.get(Calendar.MONTH) + 1) + "月",
                "凤栖梧桐", "苏浅浅", "古代言情", "完结", "星河剑主", "墨染青衫", "玄幻", "连载", "2024-06-12", "第12章 剑主归来")));
        View header = row(shelfView, 0);
        assertFalse(text(header, R.id.tv_topic).isEmpty());
        assertTrue(text(header, R.id.tv_author).startsWith("—— "));
        header.findViewById(R.id.card_header).performClick();
        assertTrue(started(".activity.main.NovelDetailActivity").getIntExtra("novelId", -1) > 0);
    }

    @Test
    public void tapBookOpensReaderAtFirstChapter() {
        openShelf();
        waitRows(shelfView, 3);
        row(shelfView, 1).performClick();
        Intent intent = started(".activity.main.ReadActivity");
        // Row 1 is the first book below the header, id 7, and a shelf tap always opens the reader
        // at chapter 0.
        assertEquals(7, intent.getIntExtra("bookId", -1));
        assertEquals(0, intent.getIntExtra("chapterIndex", -1));
    }

    @Test
    public void longPressSheetOpensDetailOrRemovesBook() {
        openShelf();
        waitRows(shelfView, 3);
        row(shelfView, 1).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.detail).performClick();
        // The sheet's detail item opens the same detail page with the long-pressed book's id.
        assertEquals(7, started(".activity.main.NovelDetailActivity").getIntExtra("novelId", -1));

        row(shelfView, 1).performLongClick();
        // Delete asks for confirmation; the book leaves the list only after the positive button
        // and the server's reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.detele).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("移除成功");
        waitRows(shelfView, 2);
        assertFalse(AppHost.visibleTexts(main).contains("凤栖梧桐"));
    }

    @Test
    public void refreshEventReloadsAndTitleBarFadesInOnScroll() {
        openShelf();
        waitRows(shelfView, 3);
        // Shelves books 6 down to 2 on the server, so after the refresh event, 3 + 5 = 8 rows are
        // shown.
        for (int id = 6; id >= 2; id--) {
            int bookId = id;
            call(cb -> ApiClient.addToBookshelf(main, bookId, cb));
        }
        EventBus.getDefault().post(new RefreshEvent());
        waitRows(shelfView, 8);
        assertTrue(AppHost.visibleTexts(main).contains("都市之巅峰人生"));

        list(shelfView).scrollBy(0, DisplayUtil.dpToPx(65));
        int alpha = ((ColorDrawable) shelfView.findViewById(R.id.titleLayout).getBackground()).getAlpha();
        // After a 65dp scroll, the title bar background is partly opaque, with alpha strictly
        // between 100 and 156 out of 255.
        assertTrue("alpha " + alpha, alpha > 100 && alpha < 156);
    }

    /**
     * Records select-mode and selection-count events in arrival order, so the test can check both
     * what was posted and the sequence.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(CanSelectEvent e) {
            got.add("state " + e.getState());
        }

        @Subscribe
        public void on(SelectedCountEvent e) {
            got.add("count " + e.getCount());
        }
    }

    @Test
    public void pullToRefreshEndsSelectModeAndReloads() {
        openShelf();
        waitRows(shelfView, 3);
        // Removes book 1 on the server only; the shown list still has three rows until the
        // refresh.
        call(cb -> ApiClient.removeFromBookshelf(main, "1", cb));
        Events events = new Events();
        EventBus.getDefault().register(events);
        shelf.onRefresh();
        waitRows(shelfView, 2);
        EventBus.getDefault().unregister(events);
        // The pull refresh posts select state 2 first, then a selection count of 0.
        assertEquals(Arrays.asList("state 2", "count 0"), events.got);
        assertFalse(AppHost.visibleTexts(main).contains("星河剑主"));

        // a reply with an empty header still replaces the list, so the book is not listed twice
        server.failNext("getBookshelfHeader", 200, "");
        shelf.onRefresh();
        // With an empty header in the reply, only the remaining book is listed: one row.
        waitRows(shelfView, 1);
    }

    @Test
    public void searchIconOpensSearch() {
        openShelf();
        shelfView.findViewById(R.id.img_search).performClick();
        started(".activity.main.SearchActivity");
    }

    @Test
    public void emptyShelfShowsOnlyTheHeaderCard() {
        call(cb -> ApiClient.removeFromBookshelf(app(), "1", cb));
        call(cb -> ApiClient.removeFromBookshelf(app(), "7", cb));
        openShelf();
        waitRows(shelfView, 1);
        // Waits past the first match and recounts, to catch a late reply adding a row.
        AppHost.settle(1000);
        assertEquals(1, list(shelfView).getAdapter().getItemCount());
    }

    @Test
    public void serverRefusalShowsErrorAndRetryReloads() {
        // The server refuses the next header request with status 500; the page shows the error
        // view and toasts the message.
        server.failNext("getBookshelfHeader", 500, "书架维护中");
        openShelf();
        waitStatus(shelfView, MultipleStatusLayout.STATUS_ERROR);
        assertEquals("书架维护中", ShadowToast.getTextOfLatestToast());
        // The first shown TextView in the status layout acts as its retry control.
        find(status(shelfView), TextView.class).performClick();
        waitRows(shelfView, 3);

        // a refused book list keeps the fresh header card and toasts the message
        server.failNext("getBookshelfNovels", 500, "书架维护中了");
        shelf.onRefresh();
        waitToast("书架维护中了");
        // One row remains, the new header card, while no books are listed.
        waitRows(shelfView, 1);
    }

    @Test
    public void noNetworkShowsItsViewAndRetryReloads() {
        NetworkInfo online = network(null);
        openShelf();
        waitStatus(shelfView, MultipleStatusLayout.STATUS_NO_NETWORK);
        // The connection is restored before the retry, so the reload can reach the server.
        network(online);
        find(status(shelfView), TextView.class).performClick();
        waitRows(shelfView, 3);
    }

    @Test
    public void historyRowsShowReadBooksAndTapOpensReader() {
        View history = openHistory(3, 1);
        waitRows(history, 2);
        assertEquals("星河剑主", text(row(history, 0), R.id.tv_name));
        assertEquals("都市之巅峰人生", text(row(history, 1), R.id.tv_name));
        assertTrue(text(row(history, 0), R.id.tv_read_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 阅读过"));
        // Book 1 is on the shelf by default, so its row shows the joined icon; book 3 is not
        // shelved.
        assertEquals(R.mipmap.ic_joined_bookshelf, shelfIcon(row(history, 0)));
        assertEquals(R.mipmap.ic_join_bookshelf, shelfIcon(row(history, 1)));
        row(history, 0).performClick();
        Intent intent = started(".activity.main.ReadActivity");
        assertEquals(1, intent.getIntExtra("bookId", -1));
        assertEquals(0, intent.getIntExtra("chapterIndex", -1));
    }

    @Test
    public void historyShelfToggleAddsOrRemovesAndTheShelfReloads() {
        openShelf();
        waitRows(shelfView, 3);
        View history = openHistory(3);
        waitRows(history, 1);
        row(history, 0).findViewById(R.id.img_join_bookshelf_status).performClick();
        waitToast("加入书架成功");
        // The shelf fragment in the main activity reloads on its own after the history page
        // changes the shelf: 3 + 1 = 4 rows, then back to 3.
        waitRows(shelfView, 4);
        assertEquals(R.mipmap.ic_joined_bookshelf, shelfIcon(row(history, 0)));

        row(history, 0).findViewById(R.id.img_join_bookshelf_status).performClick();
        waitToast("移除成功");
        waitRows(shelfView, 3);
        assertEquals(R.mipmap.ic_join_bookshelf, shelfIcon(row(history, 0)));
    }

    @Test
    public void historyDeleteRemovesTheRow() {
        View history = openHistory(3, 1);
        waitRows(history, 2);
        row(history, 0).findViewById(R.id.img_del).performClick();
        waitToast("删除成功");
        waitRows(history, 1);
        assertEquals("都市之巅峰人生", text(row(history, 0), R.id.tv_name));
        row(history, 0).findViewById(R.id.img_del).performClick();
        // Deleting the last row switches the page to its empty status view rather than an empty
        // list.
        waitStatus(history, MultipleStatusLayout.STATUS_EMPTY);
    }

    @Test
    public void historyRowsDeletedBeforeTheFirstReplyBothLeave() throws Exception {
        View history = openHistory(7, 3, 1);
        waitRows(history, 3);
        // Reads 7, 3, 1 are listed newest first, so row 2 is book 7, which the test keeps.
        String kept = text(row(history, 2), R.id.tv_name);
        row(history, 0).findViewById(R.id.img_del).performClick();
        Thread.sleep(500); // the first reply is in before the second tap
        row(history, 1).findViewById(R.id.img_del).performClick();
        Thread.sleep(500);
        waitRows(history, 1);
        AppHost.settle(500);
        assertEquals(1, list(history).getAdapter().getItemCount());
        assertEquals(kept, text(row(history, 0), R.id.tv_name));
    }

    @Test
    public void historyEmptyRefusedAndOfflineShowStatusViewsAndRetryReloads() {
        View history = openHistory();
        waitStatus(history, MultipleStatusLayout.STATUS_EMPTY);

        // Records book 3 as read, so the retry after the refusal has one row to show.
        call(cb -> ApiClient.getChapterList(app(), 3, 0, cb));
        server.failNext("getReadHistory", 500, "历史维护中");
        // Retrying from the empty view reloads and hits the refusal set up on the line before.
        find(status(history), TextView.class).performClick();
        waitStatus(history, MultipleStatusLayout.STATUS_ERROR);
        assertEquals("历史维护中", ShadowToast.getTextOfLatestToast());
        find(status(history), TextView.class).performClick();
        waitRows(history, 1);

        network(null);
        // A new history page opened offline shows the no-network view instead of requesting.
        waitStatus(openHistory(), MultipleStatusLayout.STATUS_NO_NETWORK);
    }
}
