/*
 * Renders one category row in the red colour scheme. It matches the blue variant except for the
 * colour and for a tap using the model passed with the click rather than the one stored by
 * bindData.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.SortModel;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class SortRedViewHolder extends BaseItemRenderer<SortModel> {

    private TextView titleView;
    private TextView subTitleView;
    /**
     * Only recoloured in this class; no text is set on this view.
     */
    private TextView numberView;
    private NetworkImageView headerImage;

    private SortModel sort;

    @Override
    public void initView(View convertView) {
        titleView = convertView.findViewById(R.id.tv_title);
        subTitleView = convertView.findViewById(R.id.tv_sub_title);
        numberView = convertView.findViewById(R.id.tv_number);
        headerImage = convertView.findViewById(R.id.img_sort_header);
    }

    @Override
    protected void onItemClick(View view, SortModel model, int position) {
        super.onItemClick(view, model, position);
        // A null model or an empty name skips navigation; the id itself is not checked.
        if (model != null && !TextUtils.isEmpty(model.getName())) {
            NavigationUtils.openSortList(getContext(), model.getName(), model.get_id());
        }
    }

    @Override
    public void bindData(SortModel model, int position) {
        // Colours are reapplied on each bind before the null check, so the red colour is set even
        // for a null model.
        titleView.setTextColor(getContext().getResources().getColor(R.color.color_red_fd5e54));
        numberView.setTextColor(getContext().getResources().getColor(R.color.color_red_fd5e54));
        sort = model;
        if (sort != null) {
            String title = sort.getName();
            // Empty fields are skipped, so the view keeps its earlier text or image.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            String subtitle = sort.getTag();
            if (!TextUtils.isEmpty(subtitle)) {
                subTitleView.setText(subtitle);
            }
            String cover = sort.getIcon();
            if (!TextUtils.isEmpty(cover)) {
                headerImage.setImgUrl(cover);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sort;
    }
}
