/*
 * Scales and fades each page linearly with its distance from the center, clamped at one page away.
 */
package com.brilaria.xwyd.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // For example, position -0.5 gives offset 0.5, scale 0.925 and alpha 0.75; any position of
        // 1 or more away gives scale 0.85 and alpha 0.5.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = Math.max(MIN_SCALE, 1 - offset * 0.15f);
        float alpha = Math.max(MIN_ALPHA, 1 - offset * 0.5f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(alpha);
    }
}
