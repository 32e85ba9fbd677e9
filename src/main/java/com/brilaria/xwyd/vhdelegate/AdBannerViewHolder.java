/*
 * Renders one advertising banner image in a list row. Its size is fixed once in initView from the
 * screen width, bindData only loads the image URL, and a click opens the banner's target before
 * reporting the click by ad id.
 */
package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.util.DisplayUtil;
import com.brilaria.xwyd.util.NavigationUtils;
import com.brilaria.xwyd.widget.NetworkImageView;

public class AdBannerViewHolder extends BaseItemRenderer<AdBannerModel> {

    private NetworkImageView bannerImage;

    public AdBannerViewHolder() {
        super();
    }

    @Override
    public void initView(View itemView) {
        bannerImage = itemView.findViewById(R.id.imgBanner);
        // The banner spans the screen minus 18dp on each side, and its height keeps a 710:260
        // width-to-height ratio using integer division. At 1080px wide and 3px per dp, width is
        // 1080 - 54*2 = 972 and height is 972*260/710 = 355.
        int width = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(18.0F) * 2;
        int height = width * 260 / 710;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, DisplayUtil.dpToPx(5.0F), 0, DisplayUtil.dpToPx(12.0F));
        bannerImage.setLayoutParams(params);
    }

    @Override
    protected void onItemClick(View view, AdBannerModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.openAdBanner(getContext(), model);
            String id = model.getId();
            if (!TextUtils.isEmpty(id)) {
                reportClick(id);
            }
        }
    }

    private void reportClick(String id) {
        ApiClient.reportAdClick(getContext(), id, null);
    }

    @Override
    public void bindData(AdBannerModel model, int position) {
        if (model != null) {
            String img = model.getImg();
            if (!TextUtils.isEmpty(img)) {
                bannerImage.setImgUrl(img);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ad_banner;
    }
}
