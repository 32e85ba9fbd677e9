/*
 * Holds the bookshelf header card: the book's int id, its topic intro and its author. All fields
 * are read-only, with 0 or null as defaults.
 */
package com.brilaria.xwyd.model;

/**
 * Bookshelf header card.
 */
public class BookshelfHeaderNovelModel extends ViewRenderType {

    private int bookId;
    private String topic_intro;
    private String author;

    public int getBookId() {
        return bookId;
    }

    public String getTopic_intro() {
        return topic_intro;
    }

    public String getAuthor() {
        return author;
    }
}
