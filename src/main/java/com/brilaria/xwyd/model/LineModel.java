/*
 * One spare API line, holding just its url string.
 */
package com.brilaria.xwyd.model;

/**
 * Spare API line.
 */
public class LineModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
