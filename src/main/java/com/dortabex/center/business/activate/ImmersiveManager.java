/*
 * Reads the "immersive_mode" flag with a caller-given default and sets the system UI flags that
 * hide the bars.
 */
package com.dortabex.center.business.activate;

import android.view.View;

import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * 沉浸式模式: whether the main screen hides the system bars (pref "immersive_mode"), and applying
 * it to a window's decor view.
 */
public class ImmersiveManager {
    private static ImmersiveManager instance;

    public static synchronized ImmersiveManager getInstance() {
        if (instance == null) {
            instance = new ImmersiveManager();
        }
        return instance;
    }

    public boolean isEnabled(boolean defaultValue) {
        return PreferenceHelper.getInstance().get("immersive_mode", defaultValue);
    }

    public void apply(View decorView) {
        // Content is laid out under the status and navigation bars, both bars are hidden, and the
        // sticky flag lets a swipe show them briefly before they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
