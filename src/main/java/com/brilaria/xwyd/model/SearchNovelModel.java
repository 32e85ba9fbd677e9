/*
 * Search result row with id, cover, title, intro, author and category name. readCnt is a String
 * here, while NovelBreifModel keeps readCnt as a long, so the two cannot be compared without
 * parsing.
 */
package com.brilaria.xwyd.model;

/**
 * Search result.
 */
public class SearchNovelModel extends ViewRenderType {

    private int bookId;
    private String img;
    private String title;
    private String intro;
    private String author;
    private String clsName;
    private String readCnt;

    public int getBookId() {
        return bookId;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getAuthor() {
        return author;
    }

    public String getClsName() {
        return clsName;
    }

    public String getReadCnt() {
        return readCnt;
    }
}
