/*
 * Declares the contract the reader screens use to drive the page view, with getReadStatus
 * reporting one of the three status constants. Control goes in through the abstract methods, and
 * events come back through the single ReadCallback that the host registers. Chapter text reaches
 * the view in a loop. The host fills the store from getChapterRepo and calls refreshPage. When
 * onChaptersReady names chapters without text, the host fetches them into ChapterCache and calls
 * refreshAll, which lays the current chapter out again.
 */
package com.brilaria.xwyd.widget.bookview.page;

import com.brilaria.xwyd.model.NovelBookBean;
import com.brilaria.xwyd.model.TxtChapter;
import com.brilaria.xwyd.widget.bookview.PageMode;
import com.brilaria.xwyd.widget.bookview.PageStyle;

import java.util.List;

/**
 * The reader controller returned by PageView.attachBook (implemented by PageLoader): used by
 * ReadActivity and, for the text size / page mode / page style settings, by ReadSettingDialog.
 */
public abstract class ReadSettingCallback {

    /** getReadStatus(): the current chapter's text is being fetched. */
    public static final int STATUS_LOADING = 1;
    /** getReadStatus(): the current chapter is laid out and shown. */
    public static final int STATUS_FINISH = 2;
    /** getReadStatus(): the current chapter could not be loaded (or the book has no chapters). */
    public static final int STATUS_ERROR = 3;

    /** Reader events; all but onPageChanged arrive on the main thread. */
    public interface ReadCallback {
        /** The current chapter index changed. */
        void onChapterChanged(int chapter);

        /** These chapters have no text yet: fetch them into ChapterCache, then call refreshAll. */
        void onChaptersReady(List<TxtChapter> chapters);

        /** The full chapter list (catalog). */
        void onChapterDataLoaded(List<TxtChapter> chapters);

        /** Page count of the current chapter. */
        void onChapterCountChanged(int count);

        /** Current page index in the chapter (any thread). */
        void onPageChanged(int progress);
    }

    /**
     * Registers the one receiver of ReadCallback events; the host must register it before
     * expecting chapter, catalog or page reports.
     */
    public abstract void setReadCallback(ReadCallback callback);

    /** The chapter store: setBookChapters, then refreshPage. */
    public abstract NovelBookBean getChapterRepo();

    /** Rebuilds the chapter list from the store and opens the saved/current chapter. */
    public abstract void refreshPage();

    /** Re-reads cached texts and lays the current chapter out again. */
    public abstract void refreshAll();

    /**
     * Takes a chapter index, the same measure that getCurrentChapterPos returns and
     * onChapterChanged reports.
     */
    public abstract void jumpToChapter(int chapter);

    public abstract boolean nextChapter();

    public abstract boolean prevChapter();

    public abstract int getCurrentChapterPos();

    /** Page index in the current chapter. */
    public abstract int getCurrentProgress();

    /**
     * Takes a page index within the current chapter, the measure that getCurrentProgress returns
     * and onPageChanged reports.
     */
    public abstract void seekTo(int page);

    /** 1 loading, 2 finished, 3 error. */
    public abstract int getReadStatus();

    public abstract void updateBattery(int level);

    public abstract void updateTime();

    public abstract void setNightMode(boolean nightMode);

    /** Previous page; true when the key was used. */
    public abstract boolean handleVolumeUp();

    /** Next page; true when the key was used. */
    public abstract boolean handleVolumeDown();

    /** Saves the reading position. */
    public abstract void pause();

    public abstract void release();

    /**
     * Takes the new text size in pixels, as the parameter name states.
     */
    public abstract void onTextSizeChange(int px);

    public abstract void onPageModeChange(PageMode mode);

    public abstract void onPageStyleChange(PageStyle style);
}
