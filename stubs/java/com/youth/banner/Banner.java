// Stand-in for Banner 1.4.x (not served by Maven Central): small working replacement with only the members this app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: start() makes one page per image with the image loader, shows a dot per page
 * at the chosen gravity along the bottom, and moves to the next page every 3 seconds while the
 * banner is attached and not touched. Tapping a page reports its 1-based position.
 */
public class Banner extends FrameLayout {

    /**
     * The interval is fixed at 3 seconds in this stub; the library's interval defaults to 2
     * seconds and can be changed with setDelayTime.
     */
    private static final long AUTO_PLAY_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float density;

    private ImageLoaderInterface imageLoader;
    private final List<Object> images = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private int indicatorGravity = BannerConfig.CENTER;
    private OnBannerClickListener clickListener;
    private boolean started;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // From the last page this scrolls back across every page to the first, whereas the
                // library loops on seamlessly from the last page to the first.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, AUTO_PLAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    /** One of BannerConfig.LEFT, CENTER, RIGHT. */
    public Banner setIndicatorGravity(int type) {
        indicatorGravity = type;
        return this;
    }

    /** The listener gets the tapped page's position counted from 1. */
    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Builds the pages and the dots from the images given so far and starts the auto-play. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        stopAutoPlay();
        // Pages are made (and their images requested) before anything is replaced, so a loader
        // that throws leaves the banner as it was.
        List<View> made = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            View page = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            if (page == null) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                page = imageView;
            }
            final int position = i + 1;
            page.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.OnBannerClick(position);
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), page);
            }
            made.add(page);
        }
        pages.clear();
        pages.addAll(made);
        pager.setAdapter(new PagesAdapter());
        pager.setCurrentItem(0, false);
        buildDots();
        started = true;
        startAutoPlay();
        return this;
    }

    private void buildDots() {
        indicator.removeAllViews();
        int size = (int) (6 * density + 0.5f);
        int margin = (int) (3 * density + 0.5f);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            indicator.addView(dot, lp);
        }
        int horizontal;
        if (indicatorGravity == BannerConfig.LEFT) {
            horizontal = Gravity.START;
        } else if (indicatorGravity == BannerConfig.RIGHT) {
            horizontal = Gravity.END;
        } else {
            horizontal = Gravity.CENTER_HORIZONTAL;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | horizontal);
        int edge = (int) (10 * density + 0.5f);
        lp.setMargins(edge, 0, edge, (int) (8 * density + 0.5f));
        indicator.setLayoutParams(lp);
        indicator.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        selectDot(pager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) indicator.getChildAt(i).getBackground();
            shape.setColor(i == position ? Color.WHITE : Color.parseColor("#88FFFFFF"));
        }
    }

    private void startAutoPlay() {
        handler.removeCallbacks(autoPlay);
        if (started && pages.size() > 1) {
            handler.postDelayed(autoPlay, AUTO_PLAY_MS);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
