/*
 * Saves and reads the overlay action point's drop coordinates in preferences, one key per axis.
 * Each read defaults to 0 when nothing has been stored.
 */
package com.dortabex.center.ui.floating;

import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * Where the overlay action point was last dropped (0 means none saved).
 */
public class ActionPointPosition {

    private static final String KEY_X = "action_point_x";
    private static final String KEY_Y = "action_point_y";

    public static int getSavedX() {
        return PreferenceHelper.getInstance().getInt(KEY_X, 0);
    }

    public static int getSavedY() {
        return PreferenceHelper.getInstance().getInt(KEY_Y, 0);
    }

    public static void save(int x, int y) {
        PreferenceHelper.getInstance().putInt(KEY_X, x);
        PreferenceHelper.getInstance().putInt(KEY_Y, y);
    }
}
