package com.brilaria.xwyd.base;

import android.view.View;

/**
 * item渲染init
 * T  模型
 */
public interface ItemRenderer<T> {

    /**
     * 初始化view
     */
    void initView(View view);

    /**
     * 绑定数据
     */
    void bindData(T data, int position);

}
