/*
 * Brief novel data shared by featured sections and the detail reply's info block. It has no
 * setters. Counts and times use mixed types: love, download and read counts are longs, wordCnt is
 * a String, created_at is an int, and the last-chapter time is a separate String.
 */
package com.brilaria.xwyd.model;

/**
 * Brief novel: featured items and the detail "info" block.
 */
public class NovelBreifModel extends ViewRenderType {

    private int bookId;
    private String title;
    private String img;
    private String author;
    private String clsName;
    private String intro;
    private String fullFlag;
    /**
     * These are longs here, while NovelBreifOneModel, RankNovelModel and RecommendNovelModel keep
     * loveCnt as an int.
     */
    private long loveCnt;
    private long downCnt;
    private long readCnt;
    /**
     * The getter is isShelf(); a missing value reads false.
     */
    private boolean isShelf;
    private int created_at;
    private String strLastCharpterTime;
    private String wordCnt;
    private String lastChapter;

    public int getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAuthor() {
        return author;
    }

    public String getClsName() {
        return clsName;
    }

    public String getIntro() {
        return intro;
    }

    public String getFullFlag() {
        return fullFlag;
    }

    public long getLoveCnt() {
        return loveCnt;
    }

    public long getDownCnt() {
        return downCnt;
    }

    public long getReadCnt() {
        return readCnt;
    }

    public boolean isShelf() {
        return isShelf;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getStrLastCharpterTime() {
        return strLastCharpterTime;
    }

    public String getWordCnt() {
        return wordCnt;
    }

    public String getLastChapter() {
        return lastChapter;
    }
}
