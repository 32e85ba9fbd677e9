/*
 * Wraps a list of mixed ViewRenderType rows, so a whole group counts as one row.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Group row of bookshelf items.
 */
public class BookshelfNovelContainer extends ViewRenderType {

    private List<ViewRenderType> renderTypeModels;

    public List<ViewRenderType> getRenderTypeModels() {
        return renderTypeModels;
    }
}
