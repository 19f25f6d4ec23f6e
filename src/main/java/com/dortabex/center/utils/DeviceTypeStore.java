/*
 * Keeps one int per device name in preferences under "device_type_" followed by the name.
 * DeviceTypeUtils reads the same key with a different default.
 */
package com.dortabex.center.utils;

import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * 每个外设名称记住的显示/映射类型：1 常规（大图），3 单边（小图）。
 */
public class DeviceTypeStore {
    static final String KEY_PREFIX = "device_type_";

    /** 没有记过时为 1 */
    public static int getType(String deviceName) {
        return PreferenceHelper.getInstance().getInt(KEY_PREFIX + deviceName, 1);
    }

    public static void saveType(String deviceName, int type) {
        PreferenceHelper.getInstance().putInt(KEY_PREFIX + deviceName, type);
    }
}
