/*
 * Selects a renderer for three view types, all typed to render NovelBreifModel items: 11 a
 * NovelBriefViewHolder, 12 a NovelBriefAuthorDelegate and 13 a NovelBriefTypeDelegate.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.model.NovelBreifModel;
import com.brilaria.xwyd.vhdelegate.NovelBriefAuthorDelegate;
import com.brilaria.xwyd.vhdelegate.NovelBriefTypeDelegate;
import com.brilaria.xwyd.vhdelegate.NovelBriefViewHolder;

public class Featured1RecyclerViewAdapter extends BaseListViewAdapter {

    public static final int VIEW_TYPE_BOOK = 11;
    public static final int VIEW_TYPE_AUTHOR = 12;
    public static final int VIEW_TYPE_TYPE = 13;

    /**
     * Because of the narrowed generic return type, every renderer returned here must take
     * NovelBreifModel data.
     */
    @Override
    protected BaseItemRenderer<NovelBreifModel> createRenderer(int viewType) {

        if (viewType == VIEW_TYPE_BOOK) {
            return new NovelBriefViewHolder();
        } else if (viewType == VIEW_TYPE_AUTHOR) {
            return new NovelBriefAuthorDelegate();
        } else if (viewType == VIEW_TYPE_TYPE) {
            return new NovelBriefTypeDelegate();
        }

        // Any type outside 11 to 13 gets null.
        return null;
    }

}
