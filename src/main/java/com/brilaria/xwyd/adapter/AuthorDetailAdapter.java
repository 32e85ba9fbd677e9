/*
 * Picks a renderer by view type for a three-part list. Type 1 builds an AuthorHeaderDelegate, 2 an
 * AuthorTitleDelegate and 3 a NovelBriefOneViewHolder.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.AuthorHeaderDelegate;
import com.brilaria.xwyd.vhdelegate.AuthorTitleDelegate;
import com.brilaria.xwyd.vhdelegate.NovelBriefOneViewHolder;

public class AuthorDetailAdapter extends BaseListViewAdapter {

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        if (viewType == 1) {
            return new AuthorHeaderDelegate();
        } else if (viewType == 2) {
            return new AuthorTitleDelegate();
        } else if (viewType == 3) {
            return new NovelBriefOneViewHolder();
        }

        // Any view type other than 1, 2 or 3 gets null, so an item reporting another type has no
        // renderer here.
        return null;
    }
}
