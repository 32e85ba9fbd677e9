/*
 * Gives the list base class one AuthorViewHolder renderer for every view it creates, whatever view
 * type it is asked for.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.AuthorViewHolder;

public class AuthorBriefAdapter extends BaseListViewAdapter {

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        return new AuthorViewHolder();
    }
}
