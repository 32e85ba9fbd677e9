/*
 * One top-three book: id, cover, title and author. It is not a ViewRenderType, so it appears only
 * inside RankFirstInfoModel's list.
 */
package com.brilaria.xwyd.model;

/**
 * One of the top three books.
 */
public class RankFirstModel {

    private int bookId;
    private String img;
    private String title;
    private String author;

    public int getBookId() {
        return bookId;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
