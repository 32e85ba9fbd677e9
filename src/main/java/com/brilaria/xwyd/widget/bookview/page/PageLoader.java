/*
 * Drives the book reader: it builds the ordered chapter list from the book, opens a chapter at a
 * page, lays out cached text into screen-sized pages and paints them with a header and footer for
 * PageView. Texts come only from ChapterCache. When a text is missing, open asks the callback to
 * fetch it and its neighbours, and each later refreshAll either lays the text out or counts
 * waitCount down toward a failure page. Laid-out pages are memoized per chapter in layouts and
 * dropped whenever the size, text size or chapter data change. Navigation and layout do nothing
 * until refreshPage has filled the chapter list.
 */
package com.brilaria.xwyd.widget.bookview.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.brilaria.xwyd.model.BookChapterBean;
import com.brilaria.xwyd.model.NovelBookBean;
import com.brilaria.xwyd.model.TxtChapter;
import com.brilaria.xwyd.widget.bookview.PageMode;
import com.brilaria.xwyd.widget.bookview.PageStyle;
import com.brilaria.xwyd.widget.bookview.PageView;
import com.brilaria.xwyd.widget.bookview.config.ReadConfig;
import com.brilaria.xwyd.widget.bookview.manager.ChapterCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The reader controller: holds the chapter list and the position (chapter, page), splits chapter
 * texts from ChapterCache into pages and draws them. PageView does the touches and animations.
 */
public class PageLoader extends ReadSettingCallback {

    private static final String PROGRESS_PREFS = "read_progress";
    private static final String LOADING = "正在加载...";
    private static final String FAILED = "加载失败";
    private static final String NO_CHAPTERS = "暂无章节";
    /**
     * Closing punctuation, full-width and ASCII, that breakLines keeps off the start of a line.
     */
    private static final String CLOSING = "，。、；：？！”’）》」』…,.;:?!)";

    /** Lines of one page; the first titleLines lines are the chapter title. */
    private static class Page {
        final List<String> lines = new ArrayList<>();
        int titleLines;
        /** Non-null for a placeholder page (loading/error) with no text. */
        final String message;

        Page(String message) {
            this.message = message;
        }
    }

    private final PageView view;
    private final NovelBookBean book;
    private final String bookId;
    private final ChapterCache cache = ChapterCache.getInstance();
    private final ReadConfig config = ReadConfig.getInstance();
    /**
     * Holds the last read chapter and page of each book under the keys bookId_chapter and
     * bookId_page, written in pause().
     */
    private final SharedPreferences progressPrefs;
    private final float density;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ReadCallback callback;
    private List<TxtChapter> chapters = new ArrayList<>();
    /** Laid-out pages of chapters whose text is cached, by chapter index. */
    private final Map<Integer, List<Page>> layouts = new HashMap<>();
    /** Neighbour chapters already asked for, so they are not fetched twice. */
    private final Set<Integer> requested = new HashSet<>();
    /**
     * Pages of the current chapter: either its layout or a one-element placeholder list; null
     * before the first open or when the book has no chapters.
     */
    private List<Page> pages;
    private int chapterPos;
    private int pagePos;
    /** Page wanted when the current chapter is opened, applied once its text is laid out. */
    private int pendingPage;
    /** Fetches still expected (one refreshAll each) before a missing text counts as failed. */
    private int waitCount;
    private int status = STATUS_LOADING;
    /**
     * Set by the first open; until then relayout only repaints.
     */
    private boolean opened;
    /**
     * True once the saved position has had its one chance to apply, either from refreshPage or
     * from the first jump.
     */
    private boolean restored;
    private boolean released;
    /**
     * Incremented by every open, so refreshPage can tell that a chapter was opened during its own
     * callback.
     */
    private int openSerial;
    /** SCROLL mode: offset of the viewport in the chapter, pages stacked one content height apart. */
    private float scrollY;

    private PageMode mode;
    private PageStyle style;
    private boolean night;
    private int textSize;
    private int battery = 100;
    private String time = "";
    private int width;
    private int height;

    /**
     * Reads every display setting once from ReadConfig; later changes arrive through the
     * ReadSettingCallback methods.
     */
    public PageLoader(PageView view, NovelBookBean book) {
        this.view = view;
        this.book = book;
        this.bookId = book.getId();
        Context context = view.getContext();
        density = context.getResources().getDisplayMetrics().density;
        progressPrefs = context.getApplicationContext().getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
        mode = config.getPageMode();
        style = config.getPageStyle();
        night = config.isNightMode();
        textSize = config.getTextSize();
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Header and footer text is 12 dp, e.g. 36 px at density 3.
        tipPaint.setTextSize(12 * density);
        batteryPaint.setStrokeWidth(density);
        applyTextSize();
        applyColors();
        updateTime();
    }

    // ---- ReadSettingCallback ----

    @Override public void setReadCallback(ReadCallback callback) {
        this.callback = callback;
    }

    @Override public NovelBookBean getChapterRepo() {
        return book;
    }

    @Override public void refreshPage() {
        if (released) return;
        // Sorted by orderNo on a copy, so the book's own chapter list keeps its order.
        List<BookChapterBean> beans = new ArrayList<>(book.getBookChapters());
        Collections.sort(beans, (a, b) -> Integer.compare(a.getOrderNo(), b.getOrderNo()));
        List<TxtChapter> list = new ArrayList<>();
        for (BookChapterBean bean : beans) {
            list.add(new TxtChapter(bean));
        }
        chapters = list;
        // A new chapter list invalidates every memoized layout and fetch request, since the
        // indices may now refer to other chapters.
        layouts.clear();
        requested.clear();
        // The open count is remembered because the callback below may call jumpToChapter, which
        // opens a chapter itself.
        int serial = openSerial;
        // The activity converts the titles in place here and may jump to a chapter at once.
        if (callback != null) callback.onChapterDataLoaded(new ArrayList<>(list));
        // If the callback opened a chapter or released the loader, that result stands and nothing
        // more is done here.
        if (released || serial != openSerial) return;
        // An empty book shows the error state: drawCurrent paints NO_CHAPTERS when pages is null
        // and status is STATUS_ERROR.
        if (chapters.isEmpty()) {
            status = STATUS_ERROR;
            pages = null;
            if (callback != null) callback.onChapterCountChanged(0);
            view.invalidate();
            return;
        }
        // Only on the first load, resume from the saved chapter and page if the saved index is
        // still in range; e.g. a saved 12 with 10 chapters falls through to the current position.
        if (!restored) {
            restored = true;
            int saved = savedChapter();
            if (saved >= 0 && saved < chapters.size()) {
                open(saved, savedPage());
                return;
            }
        }
        // Later reloads keep the current place, clamped to the new list: with chapterPos 8 and 5
        // chapters it opens chapter 4. Before any open it starts at page 0.
        open(Math.min(chapterPos, chapters.size() - 1), opened ? pagePos : 0);
    }

    @Override public void refreshAll() {
        if (released || chapters.isEmpty()) return;
        // Called once per finished fetch. If the current text is now cached, the chapter is
        // finished. Otherwise each call uses up one expected fetch, and the last one turns a
        // still-loading chapter into STATUS_ERROR, which pagesFor shows as FAILED. E.g. opening
        // chapter 5 with 4, 5 and 6 uncached sets waitCount to 3, so the error appears after the
        // third call if chapter 5 is still missing.
        if (hasText(chapterPos)) {
            status = STATUS_FINISH;
        } else if (status == STATUS_LOADING && --waitCount <= 0) {
            status = STATUS_ERROR;
        }
        // relayout also picks up texts that arrived for neighbour chapters, since it clears every
        // memoized layout.
        relayout();
    }

    @Override public void jumpToChapter(int chapter) {
        if (released || chapter < 0 || chapter >= chapters.size()) return;
        // The first jump to the chapter that was being read keeps its saved page.
        int page = !restored && chapter == savedChapter() ? savedPage() : 0;
        restored = true;
        open(chapter, page);
    }

    @Override public boolean nextChapter() {
        if (released || chapterPos + 1 >= chapters.size()) return false;
        open(chapterPos + 1, 0);
        return true;
    }

    @Override public boolean prevChapter() {
        if (released || chapterPos <= 0 || chapters.isEmpty()) return false;
        open(chapterPos - 1, 0);
        return true;
    }

    @Override public int getCurrentChapterPos() {
        return chapterPos;
    }

    @Override public int getCurrentProgress() {
        // The page index within the current chapter, not a percentage.
        return pagePos;
    }

    @Override public void seekTo(int page) {
        // Ignored before any chapter is opened; setPage clamps the index.
        if (pages == null) return;
        view.abortTurn();
        setPage(page);
    }

    @Override public int getReadStatus() {
        return status;
    }

    @Override public void updateBattery(int level) {
        // Clamped because drawFrame fills the battery outline in proportion to this value.
        battery = Math.max(0, Math.min(100, level));
        view.invalidate();
    }

    @Override public void updateTime() {
        // 24-hour HH:mm in the default locale, drawn in the footer.
        time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        view.invalidate();
    }

    @Override public void setNightMode(boolean nightMode) {
        // Only the colours change here; unlike text size, page mode and style, night mode is not
        // written to ReadConfig by this method.
        night = nightMode;
        applyColors();
        view.abortTurn();
    }

    @Override public boolean handleVolumeUp() {
        return !released && view.turnPage(false);
    }

    @Override public boolean handleVolumeDown() {
        return !released && view.turnPage(true);
    }

    @Override public void pause() {
        // Nothing is saved before the first open or for an empty book, so an earlier saved
        // position is not overwritten with chapter 0, page 0.
        if (!opened || chapters.isEmpty()) return;
        progressPrefs.edit()
                .putInt(bookId + "_chapter", chapterPos)
                .putInt(bookId + "_page", pagePos)
                .apply();
    }

    @Override public void release() {
        // Navigation and layout methods check released and return; dropping callback stops further
        // notifications.
        released = true;
        callback = null;
        view.abortTurn();
        layouts.clear();
    }

    @Override public void onTextSizeChange(int px) {
        config.setTextSize(px);
        // The default flag follows the size itself: picking exactly getDefaultTextSize() marks it
        // as default again.
        config.setDefaultTextSize(px == ReadConfig.getDefaultTextSize());
        textSize = px;
        applyTextSize();
        relayout();
    }

    @Override public void onPageModeChange(PageMode pageMode) {
        view.abortTurn();
        mode = pageMode;
        config.setPageMode(pageMode);
        // Converts the page into the SCROLL offset so that switching modes keeps the same page on
        // screen, e.g. page 3 with a content height of 700 px gives scrollY 2100.
        scrollY = pagePos * contentHeight();
        view.invalidate();
    }

    @Override public void onPageStyleChange(PageStyle pageStyle) {
        style = pageStyle;
        config.setPageStyle(pageStyle);
        applyColors();
        view.abortTurn();
    }

    // ---- used by PageView ----

    public PageMode getPageMode() {
        return mode;
    }

    public int getBgColor() {
        return night ? PageStyle.NIGHT_BG_COLOR : style.getBgColor();
    }

    public void setViewSize(int w, int h) {
        width = w;
        height = h;
        // Every size change re-paginates, since line breaks and page capacity depend on width and
        // height.
        relayout();
    }

    /** {chapter, page} one page forwards/backwards, or null at either end of the book. */
    public int[] neighbour(boolean next) {
        if (released || pages == null || chapters.isEmpty()) return null;
        if (next) {
            if (pagePos + 1 < pages.size()) return new int[] {chapterPos, pagePos + 1};
            // Crossing forward always lands on the next chapter's first page, even if its text is
            // not loaded yet.
            return chapterPos + 1 < chapters.size() ? new int[] {chapterPos + 1, 0} : null;
        }
        if (pagePos > 0) return new int[] {chapterPos, pagePos - 1};
        // MAX_VALUE = the chapter's last page, whenever it is laid out.
        return chapterPos > 0 ? new int[] {chapterPos - 1, Integer.MAX_VALUE} : null;
    }

    /** Makes a position from neighbour() the current one. */
    public void moveTo(int[] target) {
        if (released) return;
        // A different chapter goes through open, which also fetches missing texts and keeps
        // target[1] as the page to apply once the text is laid out.
        if (target[0] != chapterPos) {
            open(target[0], target[1]);
        } else {
            setPage(target[1]);
        }
    }

    /** Draws the current page, or in SCROLL mode the visible part of the chapter. */
    public void drawCurrent(Canvas canvas) {
        if (pages == null) {
            canvas.drawColor(getBgColor());
            // No pages means either an empty book (error) or nothing opened yet.
            drawMessage(canvas, status == STATUS_ERROR ? NO_CHAPTERS : LOADING, 0);
        } else if (mode == PageMode.SCROLL) {
            drawScroll(canvas);
        } else {
            drawPage(canvas, chapterPos, pagePos);
        }
    }

    /** Draws one page (index clamped) of a chapter: background, text, title line and footer. */
    public void drawPage(Canvas canvas, int chapter, int page) {
        canvas.drawColor(getBgColor());
        List<Page> ps = pagesFor(chapter);
        // Clamping turns Integer.MAX_VALUE from neighbour into the last page and keeps a
        // placeholder chapter on its single page.
        page = Math.max(0, Math.min(page, ps.size() - 1));
        Page p = ps.get(page);
        drawBody(canvas, p, 0);
        // Placeholder pages get no page counter.
        drawFrame(canvas, chapter, p.message == null ? (page + 1) + "/" + ps.size() : null);
    }

    /**
     * SCROLL mode: moves the viewport by dy px. Past either end of the chapter it opens the
     * next/previous chapter when mayCross (once per drag), else it stops; true when it crossed.
     */
    public boolean scrollBy(float dy, boolean mayCross) {
        if (released || pages == null) return false;
        // The offset of the last page's top: with 5 pages and a content height of 700 px, scrollY
        // runs from 0 to 2800.
        float max = (pages.size() - 1) * contentHeight();
        scrollY += dy;
        if (scrollY > max) {
            // Crossing forward opens the next chapter at page 0, and crossing back opens the
            // previous one at its last page; the overshoot is dropped.
            if (mayCross && chapterPos + 1 < chapters.size()) {
                open(chapterPos + 1, 0);
                return true;
            }
            scrollY = max;
        } else if (scrollY < 0) {
            if (mayCross && chapterPos > 0) {
                open(chapterPos - 1, Integer.MAX_VALUE);
                return true;
            }
            scrollY = 0;
        }
        // The current page is the nearest page top: with a height of 700, scrollY 1000 rounds 1.43
        // to page 1 and 1100 rounds to page 2. onPageChanged fires only on a change.
        int page = Math.round(scrollY / contentHeight());
        if (page != pagePos) {
            pagePos = page;
            if (callback != null) callback.onPageChanged(pagePos);
        }
        view.invalidate();
        return false;
    }

    /** SCROLL mode: one screen down/up; false at either end of the book. */
    public boolean scrollPage(boolean next) {
        if (released || pages == null) return false;
        float max = (pages.size() - 1) * contentHeight();
        // Being within 1 px of an end counts as at the end, so float rounding cannot leave a
        // sliver of scroll before crossing.
        if (next ? scrollY >= max - 1 : scrollY <= 1) {
            int[] target = neighbour(next);
            if (target == null) return false;
            // Only the chapter from neighbour is used: forward lands at the top and backward at
            // the last page.
            open(target[0], next ? 0 : Integer.MAX_VALUE);
            return true;
        }
        // Steps one content height but never past either end, e.g. scrollY 2500 with max 2800
        // moves 300 px; mayCross false keeps the step inside this chapter.
        scrollBy(next ? Math.min(contentHeight(), max - scrollY) : -Math.min(contentHeight(), scrollY), false);
        return true;
    }

    // ---- position ----

    /** Opens a chapter at a page, asks for missing texts and reports the change. */
    private void open(int chapter, int page) {
        openSerial++;
        opened = true;
        view.abortTurn();
        chapterPos = chapter;
        pendingPage = page;
        List<TxtChapter> missing = new ArrayList<>();
        // Checks the target first, then the chapter after it and the one before, so the callback
        // receives them in that order.
        for (int c : new int[] {chapter, chapter + 1, chapter - 1}) {
            if (c < 0 || c >= chapters.size() || hasText(c)) continue;
            // The current chapter is always asked for again; neighbours only once.
            if (requested.add(c) || c == chapter) missing.add(chapters.get(c));
        }
        boolean loaded = hasText(chapter);
        status = loaded ? STATUS_FINISH : STATUS_LOADING;
        // The current chapter is always in missing when its text is absent, so waitCount is at
        // least 1 whenever status is LOADING here.
        waitCount = loaded ? 0 : missing.size();
        // status must already be set, because pagesFor reads it to choose between LOADING and
        // FAILED.
        showPages(page);
        if (callback != null) callback.onChapterChanged(chapter);
        notifyPages();
        // The fetch request comes last, so a callback that answers at once through refreshAll
        // already sees the new chapter and waitCount.
        if (callback != null && !missing.isEmpty()) callback.onChaptersReady(missing);
    }

    private void setPage(int page) {
        // Clamps within the current chapter and keeps scrollY in step, so both page modes agree.
        pagePos = Math.max(0, Math.min(page, pages.size() - 1));
        scrollY = pagePos * contentHeight();
        if (callback != null) callback.onPageChanged(pagePos);
        view.invalidate();
    }

    private void showPages(int page) {
        // The list may be a placeholder with one page; pendingPage keeps the wanted page for the
        // relayout that follows when the text arrives.
        pages = pagesFor(chapterPos);
        pagePos = Math.max(0, Math.min(page, pages.size() - 1));
        scrollY = pagePos * contentHeight();
        view.invalidate();
    }

    private void notifyPages() {
        if (callback == null || pages == null) return;
        callback.onChapterCountChanged(pages.size());
        callback.onPageChanged(pagePos);
    }

    /** Lays the current chapter out again (new size, text size or text), keeping the place. */
    private void relayout() {
        layouts.clear();
        if (released || !opened || chapters.isEmpty()) {
            view.invalidate();
            return;
        }
        List<Page> old = pages;
        List<Page> fresh = pagesFor(chapterPos);
        int page = pendingPage;
        // Between two real layouts the place is kept in proportion, e.g. page 6 of 20 becomes page
        // 3 of 10 after enlarging the text. Otherwise the page requested at open applies, such as
        // the saved page or MAX_VALUE for the last page.
        if (old != null && !old.isEmpty() && old.get(0).message == null && fresh.get(0).message == null) {
            page = pagePos * fresh.size() / old.size();
        }
        view.abortTurn();
        showPages(page);
        notifyPages();
    }

    private int savedChapter() {
        return progressPrefs.getInt(bookId + "_chapter", -1);
    }

    private int savedPage() {
        return progressPrefs.getInt(bookId + "_page", 0);
    }

    // ---- layout ----

    private boolean hasText(int chapter) {
        // Availability is judged by the cache file alone, keyed by the chapter title as currently
        // shown.
        return cache.has(bookId, chapters.get(chapter).title);
    }

    private List<Page> pagesFor(int chapter) {
        List<Page> ps = layouts.get(chapter);
        if (ps != null) return ps;
        TxtChapter ch = chapters.get(chapter);
        // Without a measured view size there is nothing to paginate, so the chapter shows as
        // loading until setViewSize.
        String text = width > 0 && height > 0 ? cache.get(bookId, ch.title) : null;
        if (text == null) {
            // Only the current chapter can show FAILED, and neighbours stay LOADING. Placeholders
            // are not memoized, so a later call tries the cache again.
            boolean failed = chapter == chapterPos && status == STATUS_ERROR;
            return Collections.singletonList(new Page(failed ? FAILED : LOADING));
        }
        ps = paginate(ch.title, text);
        layouts.put(chapter, ps);
        return ps;
    }

    /** Splits a chapter into pages: title lines (larger) on the first page, then indented paragraphs. */
    private List<Page> paginate(String title, String text) {
        float w = width - 2 * marginH();
        float h = contentHeight();
        List<Page> result = new ArrayList<>();
        Page page = new Page(null);
        float y = 0;
        for (String line : breakLines(title == null ? "" : title, titlePaint, w)) {
            page.lines.add(line);
            page.titleLines++;
            // Title lines all go on the first page with no height check.
            y += titleLineHeight();
        }
        y += titleGap();
        String normalized = text.replace("\r\n", "\n").replace('\r', '\n')
                .replaceAll("(?i)<br\\s*/?>|</?p>", "\n").replace("&nbsp;", " ");
        for (String para : normalized.split("\n")) {
            // Trims ASCII whitespace and the ideographic space U+3000 from both ends; the check
            // below skips blank paragraphs.
            para = para.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            if (para.isEmpty()) continue;
            // Each paragraph gets an indent of two ideographic spaces before breaking.
            for (String line : breakLines("\u3000\u3000" + para, textPaint, w)) {
                // Starts a new page when the next line would overflow, unless the page is still
                // empty, so every page holds at least one line; a paragraph may continue on the
                // next page.
                if (y + lineHeight() > h && !page.lines.isEmpty()) {
                    result.add(page);
                    page = new Page(null);
                    y = 0;
                }
                page.lines.add(line);
                y += lineHeight();
            }
        }
        // The last page is always added, so a text with no paragraphs still yields one page
        // holding the title.
        result.add(page);
        return result;
    }

    private static List<String> breakLines(String s, Paint paint, float width) {
        List<String> out = new ArrayList<>();
        int start = 0;
        while (start < s.length()) {
            // breakText gives how many chars fit in the width; the floor of 1 makes a glyph wider
            // than the line still advance.
            int n = Math.max(1, paint.breakText(s, start, s.length(), true, width, null));
            // no line starts with closing punctuation: carry the last character down with it
            while (n > 1 && start + n < s.length() && CLOSING.indexOf(s.charAt(start + n)) >= 0) n--;
            // E.g. if 20 chars fit and the 21st is "，", the line ends after 19 chars and the 20th
            // moves down with the comma.
            out.add(s.substring(start, start + n));
            start += n;
        }
        return out;
    }

    private void applyTextSize() {
        // Sizes below 8 dp are raised to 8 dp, and the title is 25% larger, e.g. 60 px text gives
        // 75 px titles.
        float size = Math.max(textSize, 8 * density);
        textPaint.setTextSize(size);
        titlePaint.setTextSize(size * 1.25f);
    }

    private void applyColors() {
        int font = night ? PageStyle.NIGHT_FONT_COLOR : style.getFontColor();
        textPaint.setColor(font);
        titlePaint.setColor(font);
        // The font colour at alpha 0x99 (60% opacity), used for the header, footer and battery.
        int tip = (font & 0x00FFFFFF) | 0x99000000;
        tipPaint.setColor(tip);
        batteryPaint.setColor(tip);
        view.invalidate();
    }

    private float marginH() {
        return 16 * density;
    }

    private float tipHeight() {
        return 32 * density;
    }

    private float contentHeight() {
        // Screen height minus a tip band at the top and bottom, at least 1 so the scroll maths
        // that divides by it stays finite.
        return Math.max(1, height - 2 * tipHeight());
    }

    private float lineHeight() {
        return textPaint.getTextSize() * 1.5f;
    }

    private float titleLineHeight() {
        return titlePaint.getTextSize() * 1.4f;
    }

    private float titleGap() {
        return textPaint.getTextSize();
    }

    // ---- drawing ----

    private void drawScroll(Canvas canvas) {
        canvas.drawColor(getBgColor());
        float h = contentHeight();
        canvas.save();
        // Clipping keeps page text out of the header and footer bands while pages slide.
        canvas.clipRect(0, tipHeight(), width, tipHeight() + h);
        // Each page is exactly one content height tall, so at most the page under the top and the
        // next one are visible, e.g. scrollY 1000 with h 700 draws pages 1 and 2 at offsets -300
        // and 400.
        int first = (int) (scrollY / h);
        for (int k = first; k <= first + 1 && k < pages.size(); k++) {
            drawBody(canvas, pages.get(k), k * h - scrollY);
        }
        canvas.restore();
        drawFrame(canvas, chapterPos, pages.get(0).message == null ? (pagePos + 1) + "/" + pages.size() : null);
    }

    /** Text of a page, dy px below the content top; must follow the rules of paginate. */
    private void drawBody(Canvas canvas, Page page, float dy) {
        if (page.message != null) {
            drawMessage(canvas, page.message, dy);
            return;
        }
        float y = tipHeight() + dy;
        for (int i = 0; i < page.lines.size(); i++) {
            boolean title = i < page.titleLines;
            if (i == page.titleLines) y += titleGap();
            Paint paint = title ? titlePaint : textPaint;
            // drawText takes a baseline, so each line is drawn one text size below its top.
            canvas.drawText(page.lines.get(i), marginH(), y + paint.getTextSize(), paint);
            y += title ? titleLineHeight() : lineHeight();
        }
    }

    private void drawMessage(Canvas canvas, String message, float dy) {
        // Centred horizontally, with its baseline at the middle of the content area.
        float x = (width - titlePaint.measureText(message)) / 2;
        canvas.drawText(message, x, tipHeight() + dy + contentHeight() / 2, titlePaint);
    }

    /** Chapter title at the top; battery, time and "page/total" at the bottom. */
    private void drawFrame(Canvas canvas, int chapter, String pageText) {
        float avail = width - 2 * marginH();
        if (chapter >= 0 && chapter < chapters.size() && chapters.get(chapter).title != null) {
            String title = chapters.get(chapter).title;
            int n = tipPaint.breakText(title, true, avail, null);
            // Titles wider than the header are cut one char short of what fits and end with an
            // ellipsis.
            if (n < title.length()) title = title.substring(0, Math.max(0, n - 1)) + "…";
            canvas.drawText(title, marginH(), tipHeight() * 0.65f, tipPaint);
        }
        // The footer baseline sits 35% of the tip band above the bottom edge, and the battery box
        // stands on it.
        float base = height - tipHeight() * 0.35f;
        float bw = 20 * density;
        float bh = 10 * density;
        float left = marginH();
        float top = base - bh;
        float pad = 1.5f * density;
        batteryPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + bw, top + bh, batteryPaint);
        batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left + bw, top + bh * 0.3f, left + bw + 2 * density, top + bh * 0.7f, batteryPaint);
        // The fill width is proportional to battery: at 50, with a 20 dp box and 1.5 dp padding,
        // it is 8.5 dp.
        canvas.drawRect(left + pad, top + pad, left + pad + (bw - 2 * pad) * battery / 100f, top + bh - pad,
                batteryPaint);
        canvas.drawText(time, left + bw + 8 * density, base, tipPaint);
        if (pageText != null) {
            // Right-aligned against the right margin.
            canvas.drawText(pageText, width - marginH() - tipPaint.measureText(pageText), base, tipPaint);
        }
    }
}
