package com.brilaria.xwyd.vhdelegate;

import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;

/**
 * Static end-of-list title: nothing to find or bind, only the layout.
 */
public class EndTitleDelegate extends BaseItemRenderer {

    @Override
    public void initView(View view) {

    }

    @Override
    public void bindData(Object o, int pos) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_end_title;
    }
}
