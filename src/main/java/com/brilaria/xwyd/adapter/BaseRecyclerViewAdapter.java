/*
 * Renders items that report their own view type, using a table from view type to ViewTypeInfo that
 * registerViewType fills. Types must be registered before addItems, because addItems drops any
 * item whose type has no entry at that time. createHolder inflates the entry's layout and builds
 * the entry's holder class by reflection with a (Context, BaseRecyclerViewAdapter, View)
 * constructor. When there is no entry, no holder class or any failure, it falls back to a plain
 * com.brilaria.xwyd.base.BaseViewHolder. Binding passes the whole list and the position to the
 * holder.
 */
package com.brilaria.xwyd.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseViewHolder;
import com.brilaria.xwyd.callback.ItemActionListener;
import com.brilaria.xwyd.model.ViewRenderType;
import com.brilaria.xwyd.vhdelegate.ViewTypeInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BaseRecyclerViewAdapter<T extends ViewRenderType> extends RecyclerView.Adapter {
    public ItemActionListener itemActionListener;
    private Context context;
    private LayoutInflater inflater;
    private List<T> items = new ArrayList<>();

    /**
     * Keys are the values returned by getViewRenderType; registering a type again replaces its
     * entry.
     */
    private ArrayMap<Integer, ViewTypeInfo> viewTypeFactories = new ArrayMap<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void registerViewType(int type, ViewTypeInfo viewTypeInfo) {
        viewTypeFactories.put(type, viewTypeInfo);
    }

    public void addItems(List<T> newItems) {
        if (newItems != null && !newItems.isEmpty()) {

            Set<Integer> keys = viewTypeFactories.keySet();
            int size = newItems.size();

            // Walks backwards so that removing index i does not shift entries still to be checked.
            // For types [5, 9, 5] with only 5 registered, i=2 stays, i=1 is removed and i=0 is
            // still at index 0. The caller's list is changed in place.
            for (int i = size - 1; i >= 0; i--) {
                T t = newItems.get(i);
                int viewType = t.getViewRenderType();

                if (!keys.contains(viewType)) {
                    newItems.remove(i);
                }
            }
            items.addAll(newItems);
        }
        // Runs even when newItems is null or empty, which redraws the current list unchanged.
        notifyDataSetChanged();
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty layout is inflated first, so every fallback path below still has a view to
        // wrap.
        View view = inflater.inflate(R.layout.layout_recyclerview_empty, parent, false);
        try {
            ViewTypeInfo typeInfo = viewTypeFactories.get(viewType);
            if (typeInfo != null) {
                int layoutId = typeInfo.getViewType();
                // A value of zero or less keeps the empty layout.
                if (layoutId > 0) {
                    view = inflater.inflate(layoutId, parent, false);
                }
                Class<? extends BaseViewHolder> viewHolderClass = typeInfo.getHolderClass();
                if (viewHolderClass != null) {
                    // getConstructor finds only a public constructor with exactly these three
                    // parameter types. Without one it throws, and the catch returns a plain holder
                    // instead.
                    Constructor<? extends BaseViewHolder> constructor = viewHolderClass.getConstructor(Context.class, BaseRecyclerViewAdapter.class, View.class);
                    BaseViewHolder baseViewHolder = constructor.newInstance(context, this, view);
                    // 强制转化
                    return viewHolderClass.cast(baseViewHolder);
                }
                return new BaseViewHolder(context, this, view);
            }
            return new BaseViewHolder(context, this, view);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseViewHolder(context, this, view);
        }
    }

    public void bindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // The holder gets the full list and picks its own item by position.
        viewHolder.setData(items, position);
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewRenderType();
    }
}
