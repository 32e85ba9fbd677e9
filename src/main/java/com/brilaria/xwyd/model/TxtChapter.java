/*
 * Reader-side view of one chapter, built from a BookChapterBean with the numeric ids turned into
 * decimal text. title and filePath are public fields read without getters, next to private link,
 * bookId and bookChapterId.
 */
package com.brilaria.xwyd.model;

/**
 * One chapter as the reader and its catalog see it, built from a BookChapterBean.
 * The text itself lives in ChapterCache under (bookId, title).
 */
public class TxtChapter extends ViewRenderType {

    /** Title; part of the ChapterCache key. */
    public String title;
    /** Path of the chapter text on the content server (the chapter's link). */
    public String filePath;

    private String link;
    private String bookId;
    private String bookChapterId;

    /**
     * The bean's link is stored twice, in filePath and in link, and setTitle later changes only
     * title. bookId 42 becomes "42". String.valueOf on a null boxed id gives the text "null", not
     * null.
     */
    public TxtChapter(BookChapterBean bean) {
        title = bean.getTitle();
        filePath = bean.getLink();
        link = bean.getLink();
        bookId = String.valueOf(bean.getBookId());
        bookChapterId = String.valueOf(bean.getId());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Null for a local chapter. */
    public String getLink() {
        return link;
    }

    public String getBookId() {
        return bookId;
    }

    /** Server chapter id as decimal text. */
    public String getBookChapterId() {
        return bookChapterId;
    }
}
