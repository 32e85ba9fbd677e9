/*
 * One list row that carries a list of AdBannerModel and gets its row type from ViewRenderType; the
 * list is null until setAdBannerModels is called.
 */
package com.brilaria.xwyd.model;

import java.util.List;

/**
 * Banner carousel row.
 */
public class AdBannerInfoModel extends ViewRenderType {

    private List<AdBannerModel> adBannerModels;

    public List<AdBannerModel> getAdBannerModels() {
        return adBannerModels;
    }

    public void setAdBannerModels(List<AdBannerModel> adBannerModels) {
        this.adBannerModels = adBannerModels;
    }
}
