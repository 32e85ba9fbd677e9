/*
 * Holds an author's image, name and introduction for the detail header. As a ViewRenderType it can
 * be placed straight into a row list.
 */
package com.brilaria.xwyd.model;

/**
 * Author detail header.
 */
public class AuthorInfoModel extends ViewRenderType {

    private String img;
    private String name;
    private String introduction;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }
}
