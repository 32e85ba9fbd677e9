/*
 * Chooses a renderer by view type. VIEW_TYPE_BOOKSHELF_NOVEL (11) builds a BookshelfNovelDelegate,
 * and VIEW_TYPE_BOOKSHELF_ADD (12) builds a BookshelfAddDelegate.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.BookshelfAddDelegate;
import com.brilaria.xwyd.vhdelegate.BookshelfNovelDelegate;

public class BookshelfNovelAdapter extends BaseListViewAdapter {

    public static final int VIEW_TYPE_BOOKSHELF_NOVEL = 11;
    public static final int VIEW_TYPE_BOOKSHELF_ADD = 12;
    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        if (viewType == VIEW_TYPE_BOOKSHELF_NOVEL){
            return new BookshelfNovelDelegate();
        } else if (viewType == VIEW_TYPE_BOOKSHELF_ADD){
            return new BookshelfAddDelegate();
        }
        // Any type other than 11 or 12 gets null; the header and novel types 1 and 2 of
        // BookshelfAdapter are not handled here.
        return null;
    }

}
