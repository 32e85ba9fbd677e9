/*
 * The book handed to the reader: its string id, a local flag and the chapter list that serves as
 * its chapter store.
 */
package com.brilaria.xwyd.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The book handed to the reader; also its chapter store (getChapterRepo() of the controller).
 */
public class NovelBookBean {

    private String id;
    private boolean isLocal;
    /**
     * Starts as an empty list, so getBookChapters never returns null, even before any setter call.
     */
    private List<BookChapterBean> bookChapters = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change the book.
     */
    public List<BookChapterBean> getBookChapters() {
        return bookChapters;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        // Copies the given list, so later changes to the caller's list do not reach the book; null
        // becomes a new empty list.
        this.bookChapters = bookChapters == null ? new ArrayList<BookChapterBean>() : new ArrayList<>(bookChapters);
    }
}
