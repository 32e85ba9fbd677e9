// Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves with the pull. */
public enum SpinnerStyle {
    Translate,
    Scale,
    FixedBehind
}
