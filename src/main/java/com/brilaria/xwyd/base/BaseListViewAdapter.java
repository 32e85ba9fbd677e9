/*
 * RecyclerView adapter whose items report their own view type; createRenderer turns each type into
 * a renderer, which inflates the row and lives in its holder. Binding passes the item, its
 * position and a read-only view of the list to the renderer, and wires click and long-click to
 * both the outside listeners and the renderer. Every list change edits the owned list and calls
 * notifyDataSetChanged.
 */
package com.brilaria.xwyd.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilaria.xwyd.model.ViewRenderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * recyclerView适配器
 * T 模型
 */
public abstract class BaseListViewAdapter<T extends ViewRenderType> extends RecyclerView.Adapter {

    private List<T> items = new ArrayList<>();
    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener<T> itemLongClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseListViewHolder<T>) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is what createRenderer later receives, so it must handle every type
        // present in the list.
        return items.get(position).getViewRenderType();
    }

    /**
     * 创建view holder
     */
    @NonNull
    public BaseListViewHolder<T> createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseItemRenderer<T> renderer = createRenderer(viewType);
        View view =  renderer.createView(parent);
        return new BaseListViewHolder<>(view, renderer);
    }

    /**
     * 数据绑定
     */
    public void bindViewHolder(@NonNull BaseListViewHolder<T> holder, int position) {
        BaseItemRenderer<T> renderer = holder.renderer;
        renderer.bindData(getItem(position), position);
        // Renderers get an unmodifiable view; changing it throws UnsupportedOperationException.
        renderer.setItems(getItems());
        // Position is captured at bind time; each list change rebinds all rows through
        // notifyDataSetChanged, which keeps it current.
        holder.itemView.setOnClickListener(v -> handleItemClick(position,renderer,v));
        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(renderer,position,v));
    }

    private void handleItemClick(int position, BaseItemRenderer<T> renderer, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v,getItem(position),position);
        }
        // Runs after the outside listener, so both see every click.
        renderer.onItemClick(v,getItem(position),position);
    }

    private boolean handleItemLongClick(BaseItemRenderer<T> renderer, int position ,View v) {
        boolean result = renderer.onItemLongClick(v, getItem(position), position);
        // The renderer hook always runs, but its result counts only when there is no outside
        // listener: a renderer returning true with a listener returning false gives false.
        return itemLongClickListener!=null? itemLongClickListener.onItemLongClick(v, getItem(position),position):result;
    }

    /**
     * 创建对应的绑定模型,子类继承
     *
     * @param viewType 视图类型
     * @return renderer
     */
    protected abstract BaseItemRenderer<T> createRenderer(int viewType);

    /**
     * 获取模型
     *
     * @param position 下标
     * @return item
     */
    public T getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 添加新数据
     */
    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, yet observers are still notified.
        if (!items.isEmpty() && position < items.size()) {
            items.remove(position);
        }
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * 获取适配器中的item
     * 注意：列表中加新数据时候，请勿修改获取得到的列表。Collections.unmodifiableList:响应的容器将不能修改
     */
    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public void setItems(List<T> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        // Copies the elements into the owned list, so later changes to the caller's list do not
        // reach the adapter.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        clearData();
        notifyDataSetChanged();
    }

    /**
     * Does not notify; callers other than clearItems must call a notify method themselves.
     */
    public void clearData() {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * OnItemLongClickListener.返回true表示对该事件的消费，他就不会继续向下传递
     */
    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View itemView, T data, int position);
    }

    /**
     * 条目点击
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T data, int position);
    }
}
