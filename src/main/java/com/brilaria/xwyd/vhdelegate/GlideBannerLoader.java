package com.brilaria.xwyd.vhdelegate;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader. The path must be a String, because displayImage casts it to parse the URI.
 */
public class GlideBannerLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        Glide.with(context).load(path).into(imageView);

        imageView.setImageURI(Uri.parse((String) path));
    }
}
