/*
 * Novel row with an intro, used in AuthorDetailModel's list. loveCnt and fullFlag are ints here,
 * whereas NovelBreifModel and RecommendNovelModel keep fullFlag as a String. The values cannot be
 * copied between these classes without conversion.
 */
package com.brilaria.xwyd.model;

/**
 * Novel row with intro.
 */
public class NovelBreifOneModel extends ViewRenderType {

    private int bookId;
    private String img;
    private String title;
    private String intro;
    private String author;
    private int loveCnt;
    private String clsName;
    private int fullFlag;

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

    public int getFullFlag() {
        return fullFlag;
    }
}
