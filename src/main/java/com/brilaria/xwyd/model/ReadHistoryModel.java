/*
 * Read-history row with the book id, cover, title and updated_time as a string. isShelf is the
 * only field with a setter, so a row's shelf state can change in place; its getter is isIsShelf.
 */
package com.brilaria.xwyd.model;

/**
 * Read-history row.
 */
public class ReadHistoryModel extends ViewRenderType {

    private int bookId;
    private String img;
    private String title;
    private String updated_time;
    private boolean isShelf;

    public int getBookId() {
        return bookId;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public boolean isIsShelf() {
        return isShelf;
    }

    public void setIsShelf(boolean isShelf) {
        this.isShelf = isShelf;
    }
}
