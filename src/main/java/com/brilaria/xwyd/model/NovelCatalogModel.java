/*
 * A catalog row holding only a name string.
 */
package com.brilaria.xwyd.model;

/**
 * Catalog entry.
 */
public class NovelCatalogModel extends ViewRenderType {

    private String name;

    public String getName() {
        return name;
    }
}
