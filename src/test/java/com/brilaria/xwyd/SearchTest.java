/*
 * Robolectric tests for the search screen: recommendations shown on opening, keyword results, the
 * persisted search history and the status views for an empty keyword, no match, a server refusal
 * and no network. Each open() builds a new SearchActivity, so state that survives between
 * instances, such as history, is checked across several activities. The shared helpers shows, tap,
 * opensDetail and noNetwork come from ListsTest, and server from AppTest.
 */
package com.brilaria.xwyd;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brilaria.xwyd.activity.main.SearchActivity;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.RecommendNovelModel;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.brilaria.xwyd.ListsTest.shows;
import static com.brilaria.xwyd.ListsTest.tap;
import static com.brilaria.xwyd.widget.MultipleStatusLayout.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static int count(SearchActivity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    private static SearchActivity search(SearchActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.et_keyword)).setText(keyword);
        a.findViewById(R.id.tv_search).performClick();
        return a;
    }

    @Test
    public void recommendationsThenResultsByAuthorAndTitleOpenDetail() {
        SearchActivity a = open();
        // most loved books not on the new device's shelf (1, 7)
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).containsAll(Arrays.asList("热门推荐", "万古神帝录", "锦绣医妃")), 10000));
        search(a, "青柠");
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).containsAll(Arrays.asList("那年夏天的风", "温柔的晚风")), 10000));
        // The keyword matches two books, so it is matched against something other than the titles.
        assertEquals(2, count(a, R.id.rv_result));
        // Once results are shown, the recommendation header is hidden.
        assertFalse(AppHost.visibleTexts(a).contains("热门推荐"));
        search(a, "星河");
        assertTrue(AppHost.waitUntil(() -> count(a, R.id.rv_result) == 1 && AppHost.visibleTexts(a).contains("星河剑主"), 10000));
        tap(a, "星河剑主");
        ListsTest.opensDetail(1);
    }

    @Test
    public void recommendationWithoutStatusFlagIsShown() {
        SearchActivity a = open();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).contains("万古神帝录"), 10000));
        // The JSON has no status field; the render type is set by hand so the adapter can pick a
        // row layout.
        List<RecommendNovelModel> list = JsonUtils.parseList("[{\"bookId\":3,\"title\":\"都市之巅峰人生\"}]", RecommendNovelModel.class);
        list.get(0).setViewRenderType(1);
        ((BaseListViewAdapter) ((RecyclerView) a.findViewById(R.id.rv_recommend)).getAdapter()).setItems(list);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).contains("都市之巅峰人生"), 5000));
    }

    @Test
    public void historyIsKeptSearchesATappedKeywordAndClears() {
        search(open(), "青柠");
        search(open(), "星河");
        SearchActivity a = open();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).containsAll(Arrays.asList("星河", "青柠", "清空搜索历史")), 5000));
        // The three rows are the two keywords plus the clear row.
        assertEquals(3, count(a, R.id.rv_history));
        tap(a, "青柠");
        // Tapping a history keyword writes it into the field and runs that search, which gives the
        // same two results.
        assertEquals("青柠", ((EditText) a.findViewById(R.id.et_keyword)).getText().toString());
        assertTrue(AppHost.waitUntil(() -> count(a, R.id.rv_result) == 2, 10000));

        SearchActivity b = open();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(b).contains("清空搜索历史"), 5000));
        tap(b, "清空搜索历史");
        assertEquals(0, count(b, R.id.rv_history));
        // A new activity also shows no history, so clearing is persisted and not just removed from
        // the view.
        assertEquals(0, count(open(), R.id.rv_history));
    }

    @Test
    public void emptyKeywordNoMatchRefusalAndNoNetwork() {
        // A keyword of only spaces is refused with a toast, shows no status view and is not added
        // to history.
        SearchActivity a = search(open(), "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.multipleStatusLayout).isShown());
        assertEquals(0, count(a, R.id.rv_history));
        assertTrue(shows(search(a, "没有这本书"), STATUS_EMPTY));
        server.failNext("search", 500, "服务器维护中");
        assertTrue(shows(search(a, "青柠"), STATUS_ERROR));
        // Tapping the error view's text retries the same keyword, and this time the server
        // answers.
        tap(a, "加载失败，点击重试");
        assertTrue(AppHost.waitUntil(() -> count(a, R.id.rv_result) == 2, 10000));
        assertTrue(shows(a, STATUS_CONTENT));
        ListsTest.noNetwork();
        assertTrue(shows(search(a, "星河"), STATUS_NO_NETWORK));
    }
}
