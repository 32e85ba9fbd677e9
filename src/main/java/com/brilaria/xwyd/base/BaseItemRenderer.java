package com.brilaria.xwyd.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * model和view绑定
 */
public abstract class BaseItemRenderer<T> implements ItemRenderer<T> {

    private Context context;

    private View view;

    public View createView(ViewGroup parent) {
        // getContext returns null until createView has run.
        context =parent.getContext();
        view = LayoutInflater.from(context).inflate(getLayoutId(),parent,false);
        return view;
    }

    protected Context getContext(){
        return context;
    }

    protected abstract int getLayoutId();

    protected void onItemClick(View view, T data, int position) {
    }

    protected boolean onItemLongClick(View view, T data, int position) {
        return false;
    }

    /**
     * 子类重写
     * 注意:请勿修改获取到的集合容器
     */
    public void setItems(List<T> items){

    }

}
