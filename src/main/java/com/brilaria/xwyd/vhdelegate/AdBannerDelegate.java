package com.brilaria.xwyd.vhdelegate;

import android.text.TextUtils;
import android.view.View;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.model.AdBannerInfoModel;
import com.brilaria.xwyd.model.AdBannerModel;
import com.brilaria.xwyd.net.ApiClient;
import com.brilaria.xwyd.util.NavigationUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad carousel item: shows each banner's image and, on tap, reports the click and opens that
 * banner.
 */
public class AdBannerDelegate extends BaseItemRenderer<AdBannerInfoModel> {
    private Banner banner;

    @Override
    public void initView(View view) {
        banner = view.findViewById(R.id.netImageView);
    }

    @Override
    public void bindData(AdBannerInfoModel adBannerInfoModel, int pos) {
        if (adBannerInfoModel != null) {
            // Any exception while setting up the banner is printed and swallowed, so the item
            // stays as it was.
            try {
                List<AdBannerModel> adBannerModels = adBannerInfoModel.getAdBannerModels();
                if (adBannerModels != null && !adBannerModels.isEmpty()) {
                    banner.setImageLoader(new GlideBannerLoader());
                    List<String> list = new ArrayList<>();
                    // URLs are added in model order, null ones included, so an image's place
                    // matches its model's index.
                    for (AdBannerModel adBannerModel : adBannerModels) {
                        list.add(adBannerModel.getImg());
                    }
                    banner.setImages(list);
                    banner.setIndicatorGravity(com.youth.banner.BannerConfig.RIGHT);
                    banner.setOnBannerClickListener(position -> onBannerClick(adBannerModels, position));
                    banner.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onBannerClick(List<AdBannerModel> models, int position) {
        // The callback position is taken as one above the list index before looking up the model.
        position = position - 1;
        String id = models.get(position).getId();
        // The click is reported only when the banner has an id; navigation happens either way.
        if (!TextUtils.isEmpty(id)) {
            reportClick(id);
        }

        NavigationUtils.openAdBanner(getContext(), models.get(position));
    }

    private void reportClick(String id) {
        ApiClient.reportAdClick(getContext(), id, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_banner_view;
    }
}
