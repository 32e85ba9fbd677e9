/*
 * One group of categories keyed by an int type, holding its SortModel list; the group is not a
 * row.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * One gender group of categories.
 */
public class SortInfoModel {

    private int type;
    private List<SortModel> list;

    public int getType() {
        return type;
    }

    public List<SortModel> getList() {
        return list;
    }
}
