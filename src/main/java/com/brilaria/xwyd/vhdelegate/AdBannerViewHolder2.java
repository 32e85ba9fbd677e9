/*
 * Shows one advertising banner as a list row: initView sizes the image once to a fixed-ratio box
 * centred with vertical margins, bindData loads the banner image, and a row tap opens the banner's
 * target and then reports the click by ad id.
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

public class AdBannerViewHolder2 extends BaseItemRenderer<AdBannerModel> {
    private NetworkImageView bannerImage;

    @Override
    public void initView(View convertView) {
        bannerImage = convertView.findViewById(R.id.imgBanner);
        // Banner spans the screen minus side margins and keeps a 710:260 aspect ratio
        int imageWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(18.0F) * 2;
        // Multiplying before dividing keeps integer precision; with a 1080 px screen and 18 dp
        // equal to 54 px, the width is 1080 - 108 = 972 and the height is 972 * 260 / 710 = 355
        // after truncation.
        int imageHeight = imageWidth * 260 / 710;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, DisplayUtil.dpToPx(12.0F), 0, DisplayUtil.dpToPx(12.0F));
        bannerImage.setLayoutParams(lp);
    }

    @Override
    protected void onItemClick(View view, AdBannerModel model, int position) {
        super.onItemClick(view, model, position);
        if (model != null) {
            NavigationUtils.openAdBanner(getContext(), model);
            String adId = model.getId();
            // Navigation has already run by this point; only the click report is skipped when the
            // id is null or empty.
            if (!TextUtils.isEmpty(adId)) {
                reportClick(adId);
            }
        }
    }

    private void reportClick(String adId) {
        ApiClient.reportAdClick(getContext(), adId, null);
    }

    @Override
    public void bindData(AdBannerModel model, int position) {
        // With a null model or an empty URL the image view is left as it was.
        if (model != null && !TextUtils.isEmpty(model.getImg())) {
            bannerImage.setImgUrl(model.getImg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ad_banner;
    }
}
