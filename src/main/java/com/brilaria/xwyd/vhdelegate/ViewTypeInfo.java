/*
 * Pairs a view type number with the BaseViewHolder subclass meant for it. Both values are set once
 * by the constructor and afterwards only read through the getters.
 */
package com.brilaria.xwyd.vhdelegate;

import com.brilaria.xwyd.base.BaseViewHolder;

public class ViewTypeInfo {

    private int viewType;
    private Class<? extends BaseViewHolder> holderClass;

    public ViewTypeInfo(int viewType, Class<? extends BaseViewHolder> holderClass) {
        this.viewType = viewType;
        this.holderClass = holderClass;
    }

    public Class<? extends BaseViewHolder> getHolderClass() {
        return holderClass;
    }

    public int getViewType() {
        return viewType;
    }
}
