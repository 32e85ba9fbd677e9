/*
 * Chooses a bookshelf renderer by view type: VIEW_TYPE_HEADER (1) builds a BookshelfHeaderDelegate
 * and VIEW_TYPE_NOVEL (2) a BookshelfNovelDelegate.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.BookshelfHeaderDelegate;
import com.brilaria.xwyd.vhdelegate.BookshelfNovelDelegate;

public class BookshelfAdapter extends BaseListViewAdapter {

    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_NOVEL = 2;

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new BookshelfHeaderDelegate();
        } else if (viewType == VIEW_TYPE_NOVEL) {
            return new BookshelfNovelDelegate();
        }

        // Any type other than 1 or 2 gets null.
        return null;
    }

}
