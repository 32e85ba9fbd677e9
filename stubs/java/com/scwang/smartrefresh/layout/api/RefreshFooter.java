// Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown below the content while pulling up and loading more. */
public interface RefreshFooter extends RefreshInternal {
}
