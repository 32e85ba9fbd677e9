/*
 * One category with an int _id, a name, an icon and a tag. The getter get_id keeps the field's
 * leading underscore.
 */
package com.brilaria.xwyd.model;

/**
 * One category.
 */
public class SortModel extends ViewRenderType {

    private int _id;
    private String name;
    private String icon;
    private String tag;

    public int get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }
}
