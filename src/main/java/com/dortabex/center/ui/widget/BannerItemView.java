package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortabex.center.ui.adapter2.BannerBinder;

import java.util.List;

/**
 * Banner row of the community recommend list: a BannerView over items of one type.
 */
public class BannerItemView<T> extends BannerView {

    public BannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerData(List<T> items, BannerBinder binder) {
        setBanners(items, binder);
    }
}
