/*
 * Chapter row entity mapped by BookChapterBeanDao. That DAO's first readEntity builds beans
 * through the five-argument constructor, while its second readEntity and updateKeyAfterInsert go
 * through the setters.
 */
package com.brilaria.xwyd.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One chapter of a book as listed by getChapterList, cached in the reader's database
 * (table BOOK_CHAPTER_BEAN, see BookChapterBeanDao). The id is the server's chapter id.
 * The DAO classes are hand-written in the generator's layout, so no greenDAO plugin runs.
 */
@Entity
public class BookChapterBean {

    /**
     * The id is a boxed Long so that it can be null before insert. The DAO then leaves the key
     * unbound, readKey and getKey report no key, and hasKey returns false.
     */
    @Id
    private Long id;
    private int bookId;
    private int orderNo;
    private String title;
    private String link;

    /**
     * The argument order must match column offsets 0 to 4 as BookChapterBeanDao.readEntity reads
     * them: id, bookId, orderNo, title, link.
     */
    public BookChapterBean(Long id, int bookId, int orderNo, String title, String link) {
        this.id = id;
        this.bookId = bookId;
        this.orderNo = orderNo;
        this.title = title;
        this.link = link;
    }

    /**
     * Leaves id, title and link null and both ints 0. The DAO's in-place readEntity then sets
     * every field.
     */
    public BookChapterBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
