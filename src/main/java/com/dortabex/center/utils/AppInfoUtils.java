/*
 * Static helpers that return facts about the app and the device. The version name and code come
 * from AppInfo and the channel from manifest meta-data. Identifiers fall back in a chain: the
 * IMEI, then the Android id, then an empty string. The no-argument overloads use the application
 * context from ZApplication.
 */
package com.dortabex.center.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.util.AppInfo;

/**
 * Facts about the app and the phone that requests send along.
 */
public class AppInfoUtils {

    private static final String DEFAULT_CHANNEL = "official";

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }

    /** The app's version code. */
    public static int getVersion(Context context) {
        return AppInfo.getVersionCode(context);
    }

    public static int getVersion() {
        return getVersion(ZApplication.getAppContext());
    }

    /** The distribution channel from the manifest meta-data UMENG_CHANNEL. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any non-null meta-data value is turned into a string, so a numeric channel still
            // works.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default
        }
        // Reached when the key is absent or the package lookup fails.
        return DEFAULT_CHANNEL;
    }

    public static String getChannel() {
        return getChannel(ZApplication.getAppContext());
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is returned as an empty string, never null.
        return id == null ? "" : id;
    }

    /** The id the backend knows this phone by. */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /** The IMEI where the app may read it, else the device id. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or an empty IMEI both fall back to the device id below.
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null && !imei.isEmpty()) {
                return imei;
            }
        } catch (RuntimeException e) {
            // no permission or no telephony
        }
        // As getDeviceId shows, this is the Android id, which may be empty.
        return getDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneName() {
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isHarmonyOs() {
        try {
            // Looked up by reflection, so the code runs on devices without this class; any
            // failure, including a missing class or method, yields false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            // The result, turned into a string, must equal "harmony" ignoring case; a null result
            // becomes "null" and gives false.
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Exception e) {
            return false;
        }
    }
}
