/*
 * BaseQuickAdapter for category cells inflated from right_adater. convert loads each SortModel's
 * icon URL into the image view and shows its name as the title.
 */
package com.brilaria.xwyd.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilaria.xwyd.R;
import com.brilaria.xwyd.model.SortModel;
import com.brilaria.xwyd.widget.NetworkImageView;

import java.util.List;

public class RightAdapter extends BaseQuickAdapter<SortModel, BaseViewHolder> {

    /**
     * The list may be null; it is handed straight to BaseQuickAdapter together with the layout id.
     */
    public RightAdapter( @Nullable List<SortModel> data) {
        super(R.layout.right_adater, data);
    }

    @Override
    protected void convert( BaseViewHolder helper, SortModel item) {
        ((NetworkImageView)helper.getView(R.id.image)).setImgUrl(item.getIcon());
        ((AppCompatTextView)helper.getView(R.id.title)).setText(item.getName());
    }
}
