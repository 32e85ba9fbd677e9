/*
 * One bookshelf entry. It carries the server data for a book (id, title, cover, author, category
 * name, full flag, latest chapter, its time as text, and created_at as an int) plus two flags for
 * selection mode. Only those two flags have setters.
 */
package com.brilaria.xwyd.model;

/**
 * One novel on the bookshelf.
 */
public class BookshelfNovelModel extends ViewRenderType {

    private int bookId;
    private String title;
    private String img;
    private int created_at;
    private String strLastCharpterTime;
    private String lastChapter;
    private String author;
    private String clsName;
    private String fullFlag;
    /**
     * transient keeps both flags out of Java serialization and out of serializers that skip
     * transient fields. They therefore start false on every new object and only change through
     * their setters.
     */
    private transient boolean selected;
    /**
     * The two flags are independent, and nothing here stops selected being true while canSelect is
     * false.
     */
    private transient boolean canSelect;

    public int getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getStrLastCharpterTime() {
        return strLastCharpterTime;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public String getAuthor() {
        return author;
    }

    public String getClsName() {
        return clsName;
    }

    public String getFullFlag() {
        return fullFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }
}
