package com.dortabex.center.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Facts about the phone's system that change how the app uses it.
 */
public class DeviceUtils {

    /**
     * True on ROMs that keep floating windows of type TYPE_PHONE from showing (vivo's), which
     * then get TYPE_PRIORITY_PHONE.
     */
    public static boolean isRestrictedRom() {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.US);
        return brand.contains("vivo") || brand.contains("iqoo");
    }

    /** True where the system offers generated (smart) replies in notifications, Android 10 on. */
    public static boolean needsGeneratedReplies() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** One line describing the phone and the app, sent along with feedback. */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE
                + "; app " + AppInfoUtils.getVersionName(context);
    }
}
