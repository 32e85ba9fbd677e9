/*
 * Opens the reader's greenDAO database once per process on first use, under double-checked
 * locking, and hands out the single DaoSession built on its writable connection.
 */
package com.brilaria.xwyd.widget.bookview.db;

import com.brilaria.xwyd.base.BaseApplication;
import com.brilaria.xwyd.model.DaoMaster;
import com.brilaria.xwyd.model.DaoSession;

/**
 * Holds the greenDAO session of the reader's database "book.db" (cached chapter lists).
 */
public class BookDbHolder {

    private static final String DB_NAME = "book.db";
    private static volatile BookDbHolder instance;

    private final DaoSession session;

    private BookDbHolder() {
        DaoMaster.DevOpenHelper helper =
                new DaoMaster.DevOpenHelper(BaseApplication.getInstance().getApplicationContext(), DB_NAME);
        // getWritableDb opens or creates the database file on the calling thread, so the first
        // getInstance call does disk work.
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static BookDbHolder getInstance() {
        if (instance == null) {
            synchronized (BookDbHolder.class) {
                if (instance == null) {
                    instance = new BookDbHolder();
                }
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
