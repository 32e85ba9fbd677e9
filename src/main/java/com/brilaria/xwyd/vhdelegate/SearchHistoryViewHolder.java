/*
 * Renders one search-history row by putting the saved keywords into a single text view; it has no
 * click handling of its own.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.SearchHistoryModel;

public class SearchHistoryViewHolder extends BaseItemRenderer<SearchHistoryModel> {

    private TextView keywordView;

    @Override
    public void initView(View convertView) {
        keywordView = convertView.findViewById(R.id.tv_keyword);
    }

    @Override
    public void bindData(SearchHistoryModel model, int position) {
        if (model != null) {
            String keywords = model.getKeywords();
            // A null model or empty keywords leave the text view as it was, so a recycled row
            // keeps its earlier keyword.
            if (!TextUtils.isEmpty(keywords)) {
                keywordView.setText(keywords);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search_history;
    }
}
