/*
 * Carousel view built in code: a ViewPager fills the frame, a row of dots sits at the bottom, and
 * a main-thread Handler advances one page every four seconds. setBanners replaces the adapter,
 * jumps to a start page far from zero, rebuilds the dots and restarts the timer; the page listener
 * maps any page position back onto a dot with a modulo. The corner radius is read when setBanners
 * runs, so it must be set before it.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortabex.center.ui.BannerPagerAdapter;
import com.dortabex.center.ui.adapter2.BannerBinder;

import java.util.List;

/**
 * 轮播图: a ViewPager over BannerPagerAdapter with a row of dots, turning every few seconds.
 */
public class BannerView extends FrameLayout {

    private static final long PLAY_INTERVAL = 4000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private BannerPagerAdapter<Object> adapter;
    private View nestParent;
    private int imageRadius;
    private int count;
    private boolean autoPlay = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself on each run, giving a loop that ends through removeCallbacks; it turns the
     * page only when there are at least two items.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            handler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = 12;
        addView(dotLayout, dotParams);
        adapter = new BannerPagerAdapter<>(context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 3 items, page 3001 lights dot 1; the zero check avoids dividing by
                // zero before any data.
                selectDot(count == 0 ? 0 : position % count);
            }
        });
    }

    /**
     * Shows the items; binder fills each page (R.layout.item_banner_pager with iv_index_banner).
     */
    @SuppressWarnings("unchecked")
    public <T> void setBanners(List<T> items, BannerBinder binder) {
        count = items == null ? 0 : items.size();
        adapter = new BannerPagerAdapter<>(getContext());
        adapter.setItems((List<Object>) items);
        adapter.setItemListener(binder);
        // imageRadius is copied into the fresh adapter here, so setImageRadius after this call
        // does not reach the current pages.
        adapter.setCornerRadius(imageRadius);
        viewPager.setAdapter(adapter);
        if (count > 0) {
            // The start page is a multiple of count, so it maps to dot 0; 3 items start at page
            // 3000.
            viewPager.setCurrentItem(count * 1000, false);
        }
        buildDots();
        if (nestParent != null) {
            // A null or empty list hides the nest parent; any items show it again.
            nestParent.setVisibility(count > 0 ? VISIBLE : GONE);
        }
        if (autoPlay) {
            startAutoPlay();
        }
    }

    public void setNestParent(View parent) {
        nestParent = parent;
    }

    public void setImageRadius(int radius) {
        imageRadius = radius;
    }

    public void setViewHeight(int height) {
        // Without layout params yet, such as before being added to a parent, only a minimum height
        // can be set.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        } else {
            setMinimumHeight(height);
        }
    }

    public void setGravity1(int gravity) {
        LayoutParams params = (LayoutParams) dotLayout.getLayoutParams();
        // BOTTOM is always kept, so the argument picks the horizontal placement.
        params.gravity = Gravity.BOTTOM | gravity;
        dotLayout.setLayoutParams(params);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            stopAutoPlay();
        }
    }

    public void startAutoPlay() {
        // Removing first keeps repeated calls from stacking several timers.
        handler.removeCallbacks(playTask);
        if (count > 1) {
            handler.postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        // No dots for zero or one item, matching the timer, which also stays off then.
        if (count <= 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Sizes are raw pixels: 12 by 12 dots with 6 px on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 6;
            params.rightMargin = 6;
            dotLayout.addView(dot, params);
        }
        selectDot(0);
    }

    private void selectDot(int index) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setBackgroundColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task so it does not keep running after the view leaves the
        // window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
