package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout the item views fill with rows they inflate themselves (region tiles, user cards).
 */
public class LinearLayoutContainer extends LinearLayout {

    public LinearLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
