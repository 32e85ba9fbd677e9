/*
 * Maps view types to renderers like FFeaturedRecyclerViewAdapter for 0 to 6 and -1. The sort row
 * here is -4 with a FeaturedGirlSortDelegate, and the small-ad row is -5 with an
 * AdBannerViewHolder2. Type 2 builds a FeaturedDelegate and type 3 a FeaturedType2Holder, and
 * types 5 and 6 share a FeaturedType61Holder.
 */
package com.brilaria.xwyd.adapter;

import com.brilaria.xwyd.base.BaseItemRenderer;
import com.brilaria.xwyd.base.BaseListViewAdapter;
import com.brilaria.xwyd.vhdelegate.AdBannerCarouselDelegate;
import com.brilaria.xwyd.vhdelegate.AdBannerViewHolder2;
import com.brilaria.xwyd.vhdelegate.FeaturedAuthorDelegate;
import com.brilaria.xwyd.vhdelegate.FeaturedGirlSortDelegate;
import com.brilaria.xwyd.vhdelegate.FeaturedType1Holder;
import com.brilaria.xwyd.vhdelegate.FeaturedType2Holder;
import com.brilaria.xwyd.vhdelegate.FeaturedType4Holder;
import com.brilaria.xwyd.vhdelegate.FeaturedType61Holder;

public class FeaturedGirlRecyclerViewAdapter extends BaseListViewAdapter {
    public static final int VIEW_TYPE_AUTHOR = 0;
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_BANNER = -1;
    /**
     * -2 and -3 are unassigned here, so items using another featured adapter's sort or small-ad
     * value get null. The boy adapter's small-ad value -4 renders here as the sort row.
     */
    public static final int VIEW_TYPE_SORT = -4;
    public static final int VIEW_TYPE_SMALLREC = -5;

    @Override
    protected BaseItemRenderer createRenderer(int viewType) {
        if (viewType == VIEW_TYPE_BANNER) {
            return new AdBannerCarouselDelegate();
        } else if (viewType == VIEW_TYPE_SORT){
            return new FeaturedGirlSortDelegate();
        } else if (viewType == VIEW_TYPE_AUTHOR){
            return new FeaturedAuthorDelegate();
        } else if (viewType == VIEW_TYPE_1){
            return new FeaturedType1Holder();
        } else if (viewType == VIEW_TYPE_2){
            return new FeaturedDelegate();
        } else if (viewType == VIEW_TYPE_3){
            return new FeaturedType2Holder();
        } else if (viewType == VIEW_TYPE_4){
            return new FeaturedType4Holder();
        } else if (viewType == VIEW_TYPE_5 || viewType == VIEW_TYPE_6){
            return new FeaturedType61Holder();
        }  else if (viewType == VIEW_TYPE_SMALLREC){
            return new AdBannerViewHolder2();
        }

        // Types below -5, above 6, or equal to -2 or -3 get null.
        return null;
    }
}
