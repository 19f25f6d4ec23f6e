package com.dortabex.center.business.activate;

import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * Counts the steps of the wireless activation (developer options opened, USB debugging opened,
 * activation done) in the preference store until they are uploaded.
 */
public class WifiActivateStatManager {

    private static final String KEY_DEVELOPER = "wifi_stat_developer";
    private static final String KEY_USB = "wifi_stat_usb";
    private static final String KEY_SUCCESS = "wifi_stat_success";

    private static WifiActivateStatManager instance;

    public static synchronized WifiActivateStatManager getInstance() {
        if (instance == null) {
            instance = new WifiActivateStatManager();
        }
        return instance;
    }

    public void recordOpenDeveloperSuccess() {
        increment(KEY_DEVELOPER);
    }

    public void recordOpenUsbSuccess() {
        increment(KEY_USB);
    }

    public void recordSuccess() {
        increment(KEY_SUCCESS);
    }

    public int getCount(String key) {
        return PreferenceHelper.getInstance().getInt(key, 0);
    }

    public boolean needsUpdate() {
        return getCount(KEY_DEVELOPER) + getCount(KEY_USB) + getCount(KEY_SUCCESS) > 0;
    }

    /** The counts are kept until a backend takes them; this stand-in clears them. */
    public void uploadStatistics() {
        PreferenceHelper.getInstance().putInt(KEY_DEVELOPER, 0);
        PreferenceHelper.getInstance().putInt(KEY_USB, 0);
        PreferenceHelper.getInstance().putInt(KEY_SUCCESS, 0);
    }

    private void increment(String key) {
        PreferenceHelper.getInstance().putInt(key, getCount(key) + 1);
    }
}
