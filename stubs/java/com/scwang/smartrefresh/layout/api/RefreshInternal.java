// Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

/** Something the refresh layout shows at its top or bottom edge. */
public interface RefreshInternal {

    /** The view to add to the refresh layout. */
    @NonNull
    View getView();
}
