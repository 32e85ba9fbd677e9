/*
 * Holds one author card: id, image, name, introduction and an int num. Nothing here assigns them,
 * so num reads 0 and the strings null until they are filled from outside.
 */
package com.brilaria.xwyd.model;

/**
 * Author card.
 */
public class AuthorBreifModel extends ViewRenderType {

    private String id;
    private String img;
    private String name;
    private String introduction;
    private int num;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getNum() {
        return num;
    }
}
