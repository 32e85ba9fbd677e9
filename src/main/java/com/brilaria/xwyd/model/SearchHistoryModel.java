/*
 * A saved search keyword row. The no-argument constructor leaves keywords null; the other stores
 * the given string as is.
 */
package com.brilaria.xwyd.model;

/**
 * Search keyword row.
 */
public class SearchHistoryModel extends ViewRenderType {

    private String keywords;

    public SearchHistoryModel() {
    }

    public SearchHistoryModel(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }
}
