/*
 * Tests the notice and message page: two tabs, each with a paged, refreshable list, unread dots
 * that clear once a notice is opened, and the empty view on empty replies. The page field holds
 * the current NoticeMsgActivity. list picks a tab's fragment view, and count, row and text all
 * read through it. open builds a fresh page and waits for ten notices and a laid-out first row,
 * because row relies on the layout manager, which returns null for positions not laid out.
 */
package com.brilaria.xwyd;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.activity.my.NoticeDetailActivity;
import com.brilaria.xwyd.activity.my.NoticeMsgActivity;
import com.brilaria.xwyd.fragment.notice.NoticeFragment;
import com.brilaria.xwyd.util.DateUtils;
import com.brilaria.xwyd.widget.MultipleStatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.brilaria.xwyd.R.id.*;
import static com.brilaria.xwyd.standin.AppHost.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class NoticeTest extends AppTest {
    private NoticeMsgActivity page;

    /** The list of tab 0 (notices) or 1 (messages). */
    private View list(int tab) {
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof NoticeFragment == (tab == 0)) return f.getView();
        return null;
    }

    private int count(int tab) {
        return ((RecyclerView) list(tab).findViewById(recyclerView)).getAdapter().getItemCount();
    }

    private View row(int tab, int position) {
        // findViewByPosition returns null for positions that are not laid out, so row is only used
        // for the top rows after a wait.
        return ((RecyclerView) list(tab).findViewById(recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    private String text(int tab, int position, int id) {
        return ((TextView) row(tab, position).findViewById(id)).getText().toString();
    }

    private void open() {
        page = Robolectric.buildActivity(NoticeMsgActivity.class).setup().get();
        assertTrue(waitUntil(() -> count(0) == 10 && row(0, 0) != null, 10000));
    }

    @Test
    public void noticeAndMessageTabsPageAndRefresh() {
        open();
        assertTrue(visibleTexts(page).containsAll(asList("公告", "消息")));
        assertEquals("用户协议更新", text(0, 0, tv_title)); // newest first
        assertEquals(View.VISIBLE, row(0, 0).findViewById(img_dot).getVisibility());
        SmartRefreshLayout refresh = list(0).findViewById(swipeRefreshLayout);
        // Paging trace: the first page has 10 notices and one load-more brings it to 12. A second
        // load-more adds nothing and marks the end, so the third autoLoadMore is refused.
        assertTrue(refresh.autoLoadMore());
        assertTrue(waitUntil(() -> count(0) == 12 && !refresh.isLoading(), 10000));
        assertTrue(refresh.autoLoadMore());
        assertTrue(waitUntil(() -> !refresh.isLoading(), 10000));
        assertFalse(refresh.autoLoadMore()); // no more data
        // Refresh drops the appended rows and returns to the first 10.
        assertTrue(refresh.autoRefresh());
        assertTrue(waitUntil(() -> count(0) == 10 && !refresh.isRefreshing(), 10000));
        ((android.support.design.widget.TabLayout) page.findViewById(tabLayout)).getTabAt(1).select();
        // The messages tab is waited on after it is selected, and its first row must be laid out
        // before text reads it.
        assertTrue(waitUntil(() -> count(1) == 10 && row(1, 0) != null, 10000));
        assertEquals("您关注的书籍更新了", text(1, 0, tv_title));
    }

    @Test
    public void tapMarksReadAndOpensDetail() {
        open();
        String date = text(0, 0, tv_date);
        // The row's date must equal DateUtils.formatTimestamp applied to that notice's timestamp.
        assertEquals(DateUtils.formatTimestamp(1718150400), date);
        row(0, 0).performClick();
        NoticeDetailActivity detail = follow(NoticeDetailActivity.class, 5000);
        // The detail page shows the tapped row's title, date and summary.
        assertTrue(visibleTexts(detail).containsAll(asList("用户协议更新", date, text(0, 0, tv_summary))));
        // The dot clears on the list itself, without a reload.
        assertTrue(waitUntil(() -> row(0, 0).findViewById(img_dot).getVisibility() == View.GONE, 10000));
        // the server keeps it read: a fresh list shows no dot on it, but on the next one
        open();
        assertEquals(View.GONE, row(0, 0).findViewById(img_dot).getVisibility());
        assertEquals(View.VISIBLE, row(0, 1).findViewById(img_dot).getVisibility());
    }

    @Test
    public void emptyRepliesShowTheEmptyView() {
        server.failNext("getNoticeList", 200, ""); // a successful reply with no data
        page = Robolectric.buildActivity(NoticeMsgActivity.class).setup().get();
        // Tab 1 needs its own queued empty reply before it is selected, since its list loads only
        // after selection.
        for (int tab = 0; tab < 2; tab++) {
            if (tab == 1) {
                server.failNext("getNoticeList", 200, "");
                ((android.support.design.widget.TabLayout) page.findViewById(tabLayout)).getTabAt(1).select();
            }
            MultipleStatusLayout status = list(tab).findViewById(multipleStatusLayout);
            // First waits for the status to leave content, then settles 300 ms, so the check sees
            // the final state rather than a passing one.
            assertTrue(waitUntil(() -> status.getViewStatus() != MultipleStatusLayout.STATUS_CONTENT, 10000));
            settle(300);
            assertEquals(MultipleStatusLayout.STATUS_EMPTY, status.getViewStatus());
        }
    }
}
