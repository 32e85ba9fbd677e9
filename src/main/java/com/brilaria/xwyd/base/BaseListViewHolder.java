/*
 * Holder that keeps its row's renderer and calls its initView once at construction, so view
 * lookups happen before any bindData.
 */
package com.brilaria.xwyd.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 视图绑定
 */
public class BaseListViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseItemRenderer<T> renderer;

    public BaseListViewHolder(@NonNull View itemView, BaseItemRenderer<T> renderer) {
        super(itemView);
        this.renderer = renderer;
        this.renderer.initView(itemView);
    }
}
