package com.brilaria.xwyd.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brilaria.xwyd.R;

import java.util.List;

/**
 * Simple text list built on BaseQuickAdapter, one string per row.
 */
public class LeftAdapter extends BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder> {

    public LeftAdapter(@Nullable List<String> data) {
        super(R.layout.left_adapter, data);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, String item) {
        AppCompatTextView itemText = baseViewHolder.getView(R.id.item);
        itemText.setText(item);
        // Only the first row is bound selected; a reused view bound for any other row is cleared.
        itemText.setSelected(baseViewHolder.getLayoutPosition() == 0);
    }
}
