/*
 * An AppCompatImageView with three ways to set its picture. URLs and files go through Glide, which
 * loads them asynchronously into this view. Resource ids go straight to setImageResource.
 */
package com.brilaria.xwyd.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * ImageView that loads network images, local resources and files through Glide.
 */
public class NetworkImageView extends AppCompatImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImgUrl(String url) {
        // An empty URL, like a null file below, returns without clearing the view, so the image
        // already shown stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(getContext()).load(url).into(this);
        } catch (Exception e) {
            // Glide refuses to load for a destroyed activity.
        }
    }

    public void setLocalImage(int resId) {
        setImageResource(resId);
    }

    public void setFile(File file) {
        if (file == null) {
            return;
        }
        try {
            Glide.with(getContext()).load(file).into(this);
        } catch (Exception e) {
            // Glide refuses to load for a destroyed activity.
        }
    }
}
