/*
 * Reports a chapter as downloaded exactly when the shared ChapterCache holds a text file for that
 * book id and title.
 */
package com.brilaria.xwyd.widget.bookview.cache;

import com.brilaria.xwyd.widget.bookview.manager.ChapterCache;

/**
 * Whether a chapter's text is in the local ChapterCache (catalog load/unload icon).
 */
public class DownloadChecker {

    public static boolean isDownloaded(String bookId, String chapterTitle) {
        return ChapterCache.getInstance().has(bookId, chapterTitle);
    }
}
