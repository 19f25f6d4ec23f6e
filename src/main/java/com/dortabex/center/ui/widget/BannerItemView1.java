package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner header of the device page's game list: a BannerView over banners of one type.
 */
public class BannerItemView1<T> extends BannerView {

    public BannerItemView1(Context context) {
        super(context);
    }

    public BannerItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
