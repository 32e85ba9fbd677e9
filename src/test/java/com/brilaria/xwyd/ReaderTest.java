/*
 * Robolectric UI tests for the book reader. Each test opens ReadActivity through the intent the
 * app itself builds and waits until the catalog has rows and the page seek bar is enabled. It then
 * drives the reader with clicks, synthetic touches, volume keys and broadcasts, and checks visible
 * views, ReadConfig values, stored chapter rows, toasts, logged requests and pixels drawn by the
 * page view. Every click or tap helper lets the looper run for a fixed time before returning, so
 * posted work such as page turns and menu animations has finished when the next assertion reads
 * state.
 */
package com.brilaria.xwyd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brilaria.xwyd.activity.main.ReadActivity;
import com.brilaria.xwyd.model.BookChapterBean;
import com.brilaria.xwyd.model.BookChapterBeanDao;
import com.brilaria.xwyd.standin.AppHost;
import com.brilaria.xwyd.util.ConfigPrefs;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.bookview.PageMode;
import com.brilaria.xwyd.widget.bookview.PageStyle;
import com.brilaria.xwyd.widget.bookview.config.ReadConfig;
import com.brilaria.xwyd.widget.bookview.db.BookDbHolder;
import com.brilaria.xwyd.widget.bookview.page.ReadSettingCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static android.support.v4.view.GravityCompat.START;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes Canvas drawing produce real pixels, which draw(), count() and the getPixel
 * colour checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends AppTest {

    /**
     * getDeclaredField finds only fields declared on c itself, not inherited ones; setAccessible
     * lets the tests read private fields such as the reader's controller.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Starts the reader with the intent NavigationUtils.startReadActivity builds; waits for the chapter's pages. */
    private ActivityController<ReadActivity> open(int bookId, int chapter) {
        // Under Robolectric, startActivity only records the intent, so getNextStartedActivity
        // takes it back and the same extras reach ReadActivity.
        NavigationUtils.startReadActivity(RuntimeEnvironment.getApplication(), bookId, chapter);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // setup() has run the full create-to-resume path, but chapter loading is asynchronous; a
        // timeout after 10 s fails the test here rather than in a later assertion.
        assertTrue(AppHost.waitUntil(() -> list(c.get()).getAdapter().getItemCount() > 0 && bar(c.get()).isEnabled(), 10000));
        return c;
    }

    private static SeekBar bar(Activity a) {
        return a.findViewById(R.id.seek_bar_chapter_progress);
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_catalog);
    }

    private static TextView row(Activity a, int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // pass only positions that are on screen.
        return (TextView) list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.settle(300);
    }

    private static void touch(View v, int action, float x, float y) {
        // downTime and eventTime are both 0 and metaState is 0; the page view sees only the action
        // and coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * xPart is a fraction of the page width: 0.5 hits the centre, which toggles the menu, while
     * 0.1 and 0.9 hit the sides, which turn pages back and forward.
     */
    private static void tap(Activity a, float xPart) {
        View v = a.findViewById(R.id.pageView);
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() * xPart, v.getHeight() / 2f);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() * xPart, v.getHeight() / 2f);
        // 600 ms is longer than the other helpers wait, leaving time for a page-turn animation to
        // finish.
        AppHost.settle(600);
    }

    private static Bitmap draw(Activity a) {
        View page = a.findViewById(R.id.pageView);
        // createBitmap rejects a zero width or height, so this works only after the page view has
        // been laid out.
        Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(b));
        return b;
    }

    /** Lets the looper run and draws frames (the drawer slides in draw passes) until done holds. */
    private static boolean drawUntil(Activity a, BooleanSupplier done) {
        View root = a.getWindow().getDecorView();
        // One canvas is reused across polls; only the side effect of drawing matters, not the
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        return AppHost.waitUntil(() -> {
            root.draw(canvas);
            return done.getAsBoolean();
        }, 5000);
    }

    private static void tapChapter(Activity a, int i) {
        // Opens the drawer from the catalog button and draws frames until it is fully open, since
        // row i is clickable only once the drawer is showing.
        click(a, R.id.ll_catalog);
        assertTrue(drawUntil(a, () -> ((DrawerLayout) a.findViewById(R.id.drawerLayout)).isDrawerOpen(START)));
        row(a, i).performClick();
    }

    private static int dotColor(Activity a, int i) {
        // getCurrent resolves a state-list drawable to the one currently shown; the cast assumes
        // the row's left dot is a GradientDrawable.
        return ((GradientDrawable) row(a, i).getCompoundDrawables()[0].getCurrent()).getColor().getDefaultColor();
    }

    private static Dialog settings(ReadActivity a) {
        // The settings button sits in the menu, so a centre tap must show the menu first.
        tap(a, 0.5f);
        click(a, R.id.ll_setting);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void titleShelfStateAndTheFirstReadGuideOnce() {
        ReadActivity a = open(1, 0).get();
        // The first-read flag is already cleared once the reader is open, yet the guide image
        // stays visible until it is clicked.
        assertFalse(ConfigPrefs.isFirstRead(a));
        click(a, R.id.img_guid);
        assertEquals(View.GONE, a.findViewById(R.id.img_guid).getVisibility());
        // The book title arrives asynchronously, so the test polls instead of reading it once.
        assertTrue(AppHost.waitUntil(() -> "星河剑主".equals(text(a, R.id.tv_title)), 5000));
        click(a, R.id.img_back); // on the shelf: closes without asking
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // A second open of the same book never shows the guide, because the flag cleared above
        // persists.
        assertEquals(View.GONE, open(1, 0).get().findViewById(R.id.img_guid).getVisibility());
    }

    @Test
    public void pauseSavesThePositionAndReopeningReturnsToItAskingOnlyNewerChapters() {
        ActivityController<ReadActivity> c = open(1, 0);
        click(c.get(), R.id.tv_next);
        assertTrue(AppHost.waitUntil(() -> bar(c.get()).isEnabled() && row(c.get(), 1).isSelected(), 10000));
        // The volume key turns one page inside chapter 1, so the position saved on pause is page 1
        // of chapter 1.
        c.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        AppHost.settle(600);
        // Pausing the activity is what stores the reading position.
        c.pause().stop().destroy();
        BookChapterBeanDao dao = BookDbHolder.getInstance().getSession().getBookChapterBeanDao();
        assertEquals(12, dao.queryBuilder().where(BookChapterBeanDao.Properties.BookId.eq(1)).count());
        // the server has three chapters more than the store
        dao.queryBuilder().where(BookChapterBeanDao.Properties.OrderNo.gt(9)).buildDelete().executeDeleteWithoutDetachingEntities();
        // Clearing the log ensures the request matched below comes from the second open only.
        ShadowLog.clear();
        ReadActivity a = open(1, 0).get();
        // The catalog request carries the highest stored order number, 9, so only the three newer
        // chapters are fetched; afterwards the count is back to 12.
        assertTrue(ShadowLog.getLogsForTag("HttpLog").stream().anyMatch(l -> l.msg.contains("\"bookId\":1,\"lastOrderNo\":9")));
        assertEquals(12, dao.queryBuilder().where(BookChapterBeanDao.Properties.BookId.eq(1)).count());
        assertEquals(12, list(a).getAdapter().getItemCount());
        AppHost.settle(300);
        assertTrue(row(a, 1).isSelected());
        // Progress 1 is the page saved before the pause, so the reader reopens on chapter 1, page
        // 1.
        assertEquals(1, bar(a).getProgress());
        int green = ((GradientDrawable) ContextCompat.getDrawable(a, R.drawable.shape_dot_green)).getColor().getDefaultColor();
        // Chapter 11's text was never stored, so its dot keeps a colour other than green.
        assertEquals(green, dotColor(a, 2)); // text fetched on the first open
        assertNotEquals(green, dotColor(a, 11));
    }

    @Test
    public void backOffersTheShelfAndYesAddsTheBook() {
        ReadActivity a = open(2, 0).get();
        click(a, R.id.img_back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(a::isFinishing, 5000));
        assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
        ReadActivity again = open(2, 0).get();
        // Waits for the shelf state to arrive from the server before pressing back again.
        AppHost.settle(1000);
        click(again, R.id.img_back); // the server now says the book is on the shelf
        assertTrue(again.isFinishing());
    }

    @Test
    public void centreTapTogglesMenuSideTapsAndVolumeKeysTurnPages() {
        ReadActivity a = open(1, 0).get();
        tap(a, 0.5f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu_top).getVisibility());
        // Progress stays 0 here, showing that the side tap did not turn the page.
        tap(a, 0.9f); // the first touch only closes the menu
        assertEquals(View.GONE, a.findViewById(R.id.ll_menu_bottom).getVisibility());
        assertEquals(0, bar(a).getProgress());
        tap(a, 0.9f);
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        AppHost.settle(600);
        // One side tap and one volume-down key give two pages forward: 0 to 2.
        assertEquals(2, bar(a).getProgress());
        tap(a, 0.1f);
        assertEquals(1, bar(a).getProgress());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi") // landscape: the catalog is longer than the drawer
    public void catalogDrawerHighlightsTheChapterAndJumpsToBothEnds() {
        ReadActivity a = open(1, 2).get();
        click(a, R.id.ll_catalog);
        assertTrue(drawUntil(a, () -> ((DrawerLayout) a.findViewById(R.id.drawerLayout)).isDrawerOpen(START)));
        assertTrue(row(a, 2).isSelected());
        LinearLayoutManager lm = (LinearLayoutManager) list(a).getLayoutManager();
        // With the list at its start, the button jumps to the end, so the last chapter, 11, is
        // fully visible.
        click(a, R.id.top);
        assertEquals(11, lm.findLastCompletelyVisibleItemPosition());
        list(a).scrollBy(0, -100);
        // Scrolling away from the end switches the button's label, and the next click goes to
        // position 0 instead.
        assertEquals("到顶部", text(a, R.id.top));
        click(a, R.id.top);
        assertEquals(0, lm.findFirstVisibleItemPosition());
        View scroller = a.findViewById(R.id.fastscroll);
        // A touch near the bottom edge of the fast scroller jumps the list to its end.
        touch(scroller, MotionEvent.ACTION_DOWN, 5, scroller.getHeight() - 1);
        AppHost.settle(300);
        assertEquals(11, lm.findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void chapterTapInTheCatalogJumpsThere() {
        ReadActivity a = open(1, 0).get();
        tapChapter(a, 5);
        // The drawer closes on its own after a chapter is picked, and the new chapter then loads
        // and takes the highlight.
        assertTrue(drawUntil(a, () -> !((DrawerLayout) a.findViewById(R.id.drawerLayout)).isDrawerVisible(START)));
        assertTrue(AppHost.waitUntil(() -> bar(a).isEnabled() && row(a, 5).isSelected(), 10000));
    }

    @Test
    public void previousAndNextChapterMoveTheHighlight() {
        ReadActivity a = open(1, 0).get();
        // At chapter 0 there is no previous chapter, so the highlight stays where it was.
        click(a, R.id.tv_pre);
        assertTrue(row(a, 0).isSelected());
        click(a, R.id.tv_next);
        assertTrue(AppHost.waitUntil(() -> row(a, 1).isSelected() && bar(a).isEnabled(), 10000));
        click(a, R.id.tv_pre);
        assertTrue(row(a, 0).isSelected());
    }

    @Test
    public void pageSeekBarShowsItsTipAndSeeksOnRelease() {
        ReadActivity a = open(1, 0).get();
        tap(a, 0.5f);
        SeekBar bar = bar(a);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // setProgress calls the listener with fromUser false while tracking is on; the tip shows a
        // 1-based page over a page count of max + 1, here 4/(max+1).
        bar.setProgress(3);
        assertEquals("4/" + (bar.getMax() + 1), text(a, R.id.read_tv_page_tip));
        // Releasing hides the tip and moves the reader to page index 3, so one volume-up lands on
        // index 2.
        l.onStopTrackingTouch(bar);
        assertEquals(View.GONE, a.findViewById(R.id.read_tv_page_tip).getVisibility());
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null); // from page 4 back to page 3
        AppHost.settle(600);
        assertEquals(2, bar.getProgress());
    }

    @Test
    public void dayNightSwitchPersistsAndRecoloursThePage() {
        ReadActivity a = open(1, 0).get();
        click(a, R.id.ll_day_night);
        assertTrue(ReadConfig.getInstance().isNightMode());
        assertEquals("日间", text(a, R.id.tv_day_night));
        // Pixel (2, 2) sits in the page margin, so it shows the background colour rather than
        // text.
        assertEquals(PageStyle.NIGHT_BG_COLOR, draw(a).getPixel(2, 2));
        click(a, R.id.ll_day_night);
        assertFalse(ReadConfig.getInstance().isNightMode());
        assertEquals("夜间", text(a, R.id.tv_day_night));
        assertEquals(PageStyle.BG_1.getBgColor(), draw(a).getPixel(2, 2));
    }

    @Test
    public void settingsBrightnessMinusPlusSeekAndAuto() {
        ReadActivity a = open(1, 0).get();
        Dialog d = settings(a);
        ReadConfig rc = ReadConfig.getInstance();
        // One minus step from the default gives 124 and turns auto brightness off; the window
        // value is 124 / 255, about 0.486.
        d.findViewById(R.id.read_setting_iv_brightness_minus).performClick();
        assertEquals(124, rc.getBrightness());
        assertFalse(rc.isBrightnessAuto());
        assertEquals(124 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        d.findViewById(R.id.read_setting_iv_brightness_plus).performClick();
        assertEquals(125, rc.getBrightness());
        SeekBar sb = d.findViewById(R.id.read_setting_sb_brightness);
        sb.setProgress(200);
        // The brightness is applied on stopTrackingTouch, so the listener is called directly after
        // setProgress.
        shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
        assertEquals(200, rc.getBrightness());
        d.findViewById(R.id.read_setting_cb_brightness_auto).performClick();
        assertTrue(rc.isBrightnessAuto());
    }

    @Test
    public void settingsTextSizePageModeAndBackground() {
        ReadActivity a = open(1, 0).get();
        // The page count at the default text size, compared with the count after the size changes.
        int pages = bar(a).getMax();
        Dialog d = settings(a);
        for (int i = 0; i < 8; i++) d.findViewById(R.id.read_setting_tv_font_plus).performClick();
        assertTrue(bar(a).getMax() > pages);
        d.findViewById(R.id.read_setting_tv_font_minus).performClick();
        // Eight steps up and one down leave the size seven steps above the default, at 47.
        assertEquals(47, ReadConfig.getInstance().getTextSize());
        d.findViewById(R.id.read_setting_cb_font_default).performClick();
        // The default-size checkbox restores the original size, so the page count returns to its
        // first value.
        assertEquals(pages, bar(a).getMax());
        d.findViewById(R.id.read_setting_rb_cover).performClick();
        assertEquals(PageMode.COVER, ReadConfig.getInstance().getPageMode());
        ((RecyclerView) d.findViewById(R.id.read_setting_rv_bg)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(PageStyle.BG_3, ReadConfig.getInstance().getPageStyle());
        assertEquals(PageStyle.BG_3.getBgColor(), draw(a).getPixel(2, 2));
    }

    @Test
    public void batteryAndClockBroadcastsRedrawTheStatusLine() {
        ReadActivity a = open(1, 0).get();
        Bitmap before = draw(a);
        // Only the level extra is set; a different battery level must change what the status line
        // draws.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10));
        AppHost.settle(200);
        Bitmap battery = draw(a);
        assertFalse(before.sameAs(battery));
        TimeZone zone = TimeZone.getDefault();
        try { // another zone: the next tick shows another hour
            // The new zone is on the other side of GMT from the current one, so the hour always
            // changes: for example, from offset 0 the test moves to +07:00, seven hours on.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() > 0 ? "GMT-05:00" : "GMT+07:00"));
            a.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            AppHost.settle(200);
            assertFalse(battery.sameAs(draw(a)));
        } finally {
            // The JVM default zone is global, so it is restored even if an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void refusedOrOfflineChapterTextShowsTheErrorPage() throws Exception {
        ReadActivity a = open(1, 2).get(); // chapters 1..3 cached, so chapter 0 is the only request
        // The next content request fails with HTTP 500 and this message, which the reader shows as
        // a toast.
        server.failNext("content", 500, "章节维护中");
        tapChapter(a, 0);
        assertTrue(AppHost.waitUntil(() -> "章节维护中".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppHost.settle(500);
        // The read status is private state of the controller, read through reflection.
        assertEquals(ReadSettingCallback.STATUS_ERROR, ((ReadSettingCallback) field(ReadActivity.class, "readerController").get(a)).getReadStatus());
        // A null active network makes the app see no connection, and chapter 8 has no stored text
        // to fall back on.
        shadowOf((ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapChapter(a, 8);
        AppHost.settle(500);
        assertEquals(ReadSettingCallback.STATUS_ERROR, ((ReadSettingCallback) field(ReadActivity.class, "readerController").get(a)).getReadStatus());
        assertEquals("未连接到网络，请稍候重试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterListFailuresStillOpenTheStoredChaptersAndSaySo() {
        // A full close stores the catalog so the offline open below can use it.
        open(1, 0).pause().stop().destroy(); // stores book 1's chapters and the first texts
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(12, list(open(1, 0).get()).getAdapter().getItemCount()); // offline: read from the store
        // The saved NetworkInfo is put back so the book 2 request below goes online.
        shadowOf(cm).setActiveNetworkInfo(online);
        // a stored row of another book holds the id the server gives book 2's chapter 3: the insert fails
        BookDbHolder.getInstance().getSession().getBookChapterBeanDao().insert(new BookChapterBean(2003L, 99, 1, "x", "x"));
        // open() still waits for rows and an enabled bar, so the reader opens although storing
        // failed, and the toast then reports the failure.
        open(2, 0);
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingBookIdClosesTheReader() {
        ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)).create();
        assertTrue(c.get().isFinishing());
        c.destroy(); // finish() in onCreate: the system calls onDestroy next, without onStart/onResume/onPause
    }

    @Test
    public void pngOfThePageInEachModeAndAtNight() throws Exception {
        ReadActivity a = open(1, 0).get();
        click(a, R.id.img_guid); // the first-read guide covers the page
        View page = a.findViewById(R.id.pageView);
        // Indexed by PageMode ordinal, so this order must match the declaration order of
        // PageMode.values().
        int[] radios = {R.id.read_setting_rb_simulation, R.id.read_setting_rb_cover, R.id.read_setting_rb_slide,
                R.id.read_setting_rb_scroll, R.id.read_setting_rb_none};
        float w = page.getWidth(), h = page.getHeight();
        for (PageMode mode : PageMode.values()) {
            Dialog d = settings(a);
            d.findViewById(radios[mode.ordinal()]).performClick();
            // Dismissing the dialog lets the touches below reach the page view.
            d.dismiss();
            // Scroll mode drags upward from 80% to 45% of the height; the other modes drag left
            // from 90% to 45% of the width.
            boolean scroll = mode == PageMode.SCROLL; // a drag half way, shot during the turn
            touch(page, MotionEvent.ACTION_DOWN, scroll ? w / 2 : w * 0.9f, scroll ? h * 0.8f : h / 2);
            touch(page, MotionEvent.ACTION_MOVE, scroll ? w / 2 : w * 0.45f, scroll ? h * 0.45f : h / 2 + 40);
            AppHost.screenshot(a, new File("target/screens/reader-" + mode.name().toLowerCase() + ".png"));
            touch(page, MotionEvent.ACTION_UP, w * 0.45f, h / 2);
            AppHost.settle(600);
            // More than 1000 pixels in the day font colour show that the page text is drawn after
            // the turn.
            assertTrue(mode.name(), count(draw(a), PageStyle.BG_1.getFontColor()) > 1000);
        }
        click(a, R.id.ll_day_night);
        AppHost.screenshot(a, new File("target/screens/reader-night.png"));
        assertTrue(count(draw(a), PageStyle.NIGHT_FONT_COLOR) > 1000);
    }

    private static int count(Bitmap b, int color) {
        // Counts only exact ARGB matches by scanning every pixel, width × height.
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == color) n++;
        return n;
    }
}
