// Stand-in for Banner 1.4.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.youth.banner.listener;

/** Called when a page is tapped; position is 1-based (first page = 1). */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
