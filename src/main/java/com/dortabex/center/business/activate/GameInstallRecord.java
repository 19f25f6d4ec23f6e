/*
 * Stores the install time of each game as millisecond text in the preference store, keyed by
 * "game_install_" plus the package name.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * Remembers when a game downloaded through the app was installed.
 */
public class GameInstallRecord {

    public static void record(String packageName) {
        PreferenceHelper.getInstance().putString("game_install_" + packageName,
                String.valueOf(System.currentTimeMillis()));
    }

    public static long getInstallTime(String packageName) {
        String time = PreferenceHelper.getInstance().getString("game_install_" + packageName, "");
        try {
            // A missing record or text that does not parse answers 0, which GameListLoader treats
            // as no record.
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
