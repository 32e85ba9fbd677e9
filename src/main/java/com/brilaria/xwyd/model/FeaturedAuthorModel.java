/*
 * A titled section of the featured feed whose data list holds author cards. The section is itself
 * a row.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Featured feed section of authors.
 */
public class FeaturedAuthorModel extends ViewRenderType {

    private String title;
    private List<AuthorBreifModel> data;

    public String getTitle() {
        return title;
    }

    public List<AuthorBreifModel> getData() {
        return data;
    }
}
