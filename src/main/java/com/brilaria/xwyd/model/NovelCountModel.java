/*
 * A row carrying one int count, which stays 0 until set from outside.
 */
package com.brilaria.xwyd.model;

/**
 * Author works-count row.
 */
public class NovelCountModel extends ViewRenderType {

    private int count;

    public int getCount() {
        return count;
    }
}
