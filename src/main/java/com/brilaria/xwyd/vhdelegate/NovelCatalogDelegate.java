/*
 * Shows one catalog entry's name in a single text view.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NovelCatalogModel;

public class NovelCatalogDelegate extends BaseItemRenderer<NovelCatalogModel> {
    private TextView nameText;

    @Override
    public void initView(View view) {
        // common_item_tv_more is the layout used, and only its textView is bound.
        nameText = view.findViewById(R.id.textView);
    }

    @Override
    public void bindData(NovelCatalogModel model, int pos) {
        if (model != null) {
            String name = model.getName();
            // An empty name or a null model leaves the text from the view's previous bind in
            // place.
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_item_tv_more;
    }
}
