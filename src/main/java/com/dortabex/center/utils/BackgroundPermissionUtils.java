package com.dortabex.center.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 后台弹出界面权限: whether the app may start screens from the background (overlay permission
 * from Android 10 on).
 */
public class BackgroundPermissionUtils {

    public static boolean canBackgroundStart(Context context) {
        if (Build.VERSION.SDK_INT < 29) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
