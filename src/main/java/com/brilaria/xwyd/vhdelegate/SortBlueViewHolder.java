/*
 * Renders one category row in the blue colour scheme. bindData recolours the title and number,
 * then fills the title, tag and icon, and stores the model so a tap can open that category's list
 * by name and id.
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

public class SortBlueViewHolder extends BaseItemRenderer<SortModel> {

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

        // Navigates with the item stored by the last bind
        if (sort != null && !TextUtils.isEmpty(sort.getName())) {
            // Only the name is checked; the id is passed as stored.
            NavigationUtils.openSortList(getContext(), sort.getName(), sort.get_id());
        }

    }

    @Override
    public void bindData(SortModel model, int position) {
        // Colours are applied before the null check, so even a null model leaves the blue text
        // colour set.
        titleView.setTextColor(getContext().getResources().getColor(R.color.color_6fa6b8));
        numberView.setTextColor(getContext().getResources().getColor(R.color.color_6fa6b8));
        sort = model;
        if (sort != null) {
            String title = sort.getName();
            // Fields are skipped when empty, so the view keeps any earlier value.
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
