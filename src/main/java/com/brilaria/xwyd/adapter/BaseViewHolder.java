/*
 * A holder that keeps the ItemDelegate used to bind its row and calls the delegate's init once, as
 * the holder is constructed.
 */
package com.brilaria.xwyd.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public ItemDelegate<T> delegate;

    public BaseViewHolder(View itemView, ItemDelegate<T> delegate) {
        super(itemView);
        this.delegate = delegate;
        delegate.init();
    }
}
