/*
 * Recommended book row: id, cover, title, intro, author, an int loveCnt, category name and
 * fullFlag as a String. Unlike NovelBreifOneModel, which keeps fullFlag as an int, the flag here
 * is text, so the two cannot share code that reads it.
 */
package com.brilaria.xwyd.model;

/**
 * Recommended book.
 */
public class RecommendNovelModel extends ViewRenderType {

    private int bookId;
    private String img;
    private String title;
    private String intro;
    private String author;
    private int loveCnt;
    private String clsName;
    private String fullFlag;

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

    public int getLoveCnt() {
        return loveCnt;
    }

    public String getClsName() {
        return clsName;
    }

    public String getFullFlag() {
        return fullFlag;
    }
}
