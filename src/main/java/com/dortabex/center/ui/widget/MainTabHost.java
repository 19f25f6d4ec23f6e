package com.dortabex.center.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's FragmentTabHost. A position without a tab (4, 发布, opens a page instead)
 * leaves the current tab showing.
 */
public class MainTabHost extends FragmentTabHost {
    private int tabCount;

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(TabSpec tabSpec) {
        super.addTab(tabSpec);
        tabCount++;
    }

    @Override
    public void setCurrentTab(int index) {
        if (index >= 0 && index < tabCount) {
            super.setCurrentTab(index);
        }
    }
}
