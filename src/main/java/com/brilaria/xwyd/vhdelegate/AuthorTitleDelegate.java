/*
 * Shows a fixed section title and the author's work count from a NovelCountModel.
 */
package com.brilaria.xwyd.vhdelegate;

import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.NovelCountModel;

public class AuthorTitleDelegate extends BaseItemRenderer<NovelCountModel> {

    private TextView titleText;
    private TextView countText;

    @Override
    public void initView(View view) {
        titleText = view.findViewById(R.id.tv_title);
        countText = view.findViewById(R.id.tv_count);
        // The title is fixed text, set once when the view is created and not on each bind.
        titleText.setText("作家佳作");
    }

    @Override
    public void bindData(NovelCountModel novelCountModel, int pos) {
        if (novelCountModel != null) {
            int count = novelCountModel.getCount();
            // Only a positive count is shown: 12 gives "共12部". Zero, a negative count or a null
            // model leaves the count text unchanged.
            if (count > 0) {
                countText.setText("共" + count + "部");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_author_detail_title;
    }
}
