/*
 * Holder for BaseRecyclerViewAdapter rows that forwards each row click, with the list and position
 * last given to setData, to the adapter's itemActionListener.
 */
package com.brilaria.xwyd.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilaria.xwyd.adapter.BaseRecyclerViewAdapter;
import com.brilaria.xwyd.model.ViewRenderType;

import java.util.List;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;
    protected int position;
    protected List<? extends ViewRenderType> items;
    protected View rootView;

    public BaseViewHolder(Context context, BaseRecyclerViewAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        // The listener reads items and position when clicked, so it reports whatever setData
        // stored last; before setData they are null and 0.
        itemView.setOnClickListener(view -> onItemClick(adapter, view));
    }

    private void onItemClick(BaseRecyclerViewAdapter adapter, View view) {
        // Clicks are ignored when no item action listener is set.
        if (adapter != null && adapter.itemActionListener != null) {
            adapter.itemActionListener.onItemAction(view, items, position);
        }
    }

    /**
     * Meant to be called on every bind, since a recycled holder otherwise keeps the previous row's
     * list and position.
     */
    public void setData(List<? extends ViewRenderType> items, int position) {
        this.items = items;
        this.position = position;
    }
}
