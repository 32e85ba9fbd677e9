// Stand-in for Banner 1.4.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Creates a page's view and shows one image (path) in it. */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
