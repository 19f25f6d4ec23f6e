/*
 * Writes single values into the private ota_prefs preference file, one edit per call; apply()
 * updates memory at once and writes to disk in the background.
 */
package com.dortabex.center.ui.gatt;

import android.content.Context;

/**
 * 固件升级过程的断点信息（文件名、路径、bootloader 状态、已写行号）。
 */
public class OtaPrefs {
    private static final String NAME = "ota_prefs";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
