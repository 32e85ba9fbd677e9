/*
 * A notice or message row, Serializable so it can be written whole. Because ViewRenderType is not
 * Serializable, viewRenderType is not stored and comes back as 0. readed is an int and is the only
 * field with a setter.
 */
package com.brilaria.xwyd.model;

import java.io.Serializable;

/**
 * Notice or message.
 */
public class NoticeModel extends ViewRenderType implements Serializable {

    private String id;
    private String title;
    private String content;
    private String updated_at;
    private int readed;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
