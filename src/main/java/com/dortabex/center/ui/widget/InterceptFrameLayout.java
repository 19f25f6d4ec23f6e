/*
 * A plain FrameLayout that adds no behaviour; its only constructor takes an AttributeSet, so it
 * can only be created the way layout inflation creates it.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The main screen's navigation container (activity_main1's navigation_content).
 */
public class InterceptFrameLayout extends FrameLayout {

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
