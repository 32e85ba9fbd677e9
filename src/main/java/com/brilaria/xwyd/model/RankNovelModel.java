/*
 * Ranked book row: id, cover, title, author, intro, category name and an int loveCnt. Every field
 * is read-only and defaults to 0 or null.
 */
package com.brilaria.xwyd.model;

/**
 * Ranked book.
 */
public class RankNovelModel extends ViewRenderType {

    private int bookId;
    private String img;
    private String title;
    private String author;
    private String intro;
    private String clsName;
    private int loveCnt;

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

    public String getIntro() {
        return intro;
    }

    public String getClsName() {
        return clsName;
    }

    public int getLoveCnt() {
        return loveCnt;
    }
}
