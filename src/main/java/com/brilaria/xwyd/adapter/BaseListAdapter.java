/*
 * A generic RecyclerView adapter that keeps its own item list and leaves each row's view to an
 * ItemDelegate that subclasses supply per view type. onCreateViewHolder asks createViewDelegate
 * for a delegate, lets it build the view and wraps both in a BaseViewHolder. onBindViewHolder
 * hands the item at the position to that holder's delegate and attaches click and long-click
 * handlers. A click goes first to any registered listener and then to the overridable
 * onItemClicked or onItemLongClicked hook.
 */
package com.brilaria.xwyd.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Final, so setItems replaces the contents rather than the list; getItemCount and getItem both
     * read it.
     */
    protected final List<T> items = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemDelegate<T> delegate = createViewDelegate(viewType);
        View view = delegate.createView(parent);
        return new BaseViewHolder<>(view, delegate);
    }

    protected abstract ItemDelegate<T> createViewDelegate(int viewType);

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only holders built by onCreateViewHolder carry a delegate, so any other holder type is
        // rejected before binding.
        if (!(holder instanceof BaseViewHolder)) {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
        ItemDelegate delegate = ((BaseViewHolder) holder).delegate;
        delegate.bindData(getItem(position), position);

        // Both listeners are set again on every bind and capture the position of that bind, so a
        // click reports the position as it was when the row was last bound.
        holder.itemView.setOnClickListener(v -> handleItemClick(position, delegate, v));
        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(position, v));
    }

    private void handleItemClick(int position, ItemDelegate delegate, View v) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(v, position);

        delegate.onRecycle();
        onItemClicked(v, position);
    }

    private boolean handleItemLongClick(int position, View v) {
        boolean result = false;
        // With no long-click listener registered, the result stays false and the long click is
        // reported as not consumed, though the onItemLongClicked hook still runs.
        if (onItemLongClickListener != null) {
            result = onItemLongClickListener.onItemLongClick(v, position);
        }
        onItemLongClicked(v, position);
        return result;
    }

    protected void onItemClicked(View v, int position) {

    }

    protected void onItemLongClicked(View v, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Copies objs into the existing list and redraws every row; a null objs makes addAll throw
     * after the old items are already cleared.
     */
    public void setItems(List<T> objs) {
        items.clear();
        items.addAll(objs);
        notifyDataSetChanged();
    }
}
