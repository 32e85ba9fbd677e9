// Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown above the content while pulling down and refreshing. */
public interface RefreshHeader extends RefreshInternal {
}
