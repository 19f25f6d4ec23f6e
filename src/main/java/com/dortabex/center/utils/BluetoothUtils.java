/*
 * Static queries about the phone and the current peripheral: build model and brand, system
 * properties read by reflection, whether the adapter is on, and the peripheral's name and prefix
 * taken from AppState. hasAdbInputProperty and checksUsbState both read a property through
 * getSystemProperty, and treat an empty result, including any read failure, as absent.
 */
package com.dortabex.center.utils;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.text.TextUtils;

import com.dortabex.center.application.AppState;

import java.lang.reflect.Method;

/**
 * 手机与蓝牙相关的查询：机型、品牌、系统属性、蓝牙开关，以及连接的外设名称。
 */
public class BluetoothUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** 当前连接的外设名称，未连接时为最后一次扫描到的名称，都没有时为 "" */
    public static String getDeviceName() {
        // A connected name wins. An empty or null one falls through to the last scan result, and a
        // null there becomes "", so callers never get null.
        if (!TextUtils.isEmpty(AppState.connectedDeviceName)) {
            return AppState.connectedDeviceName;
        }
        return AppState.lastScanResult == null ? "" : AppState.lastScanResult;
    }

    /** 外设名称的品牌前缀（第一个空格、"-" 或 "_" 之前） */
    public static String getDevicePrefix() {
        String name = getDeviceName();
        // Stops at the first separator: for "ACME-X1 pad" the loop stops at index 4 and returns
        // "ACME". A name with no separator is returned whole, and "" stays "".
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == ' ' || c == '-' || c == '_') {
                return name.substring(0, i);
            }
        }
        return name;
    }

    /** 读系统属性，读不到时为 "" */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is reached by reflection. Any failure to find, call or cast it is
            // caught below and gives "".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Android 13 起重置手柄连接时系统自己重连，不用再开关蓝牙 */
    public static boolean isResetHandled() {
        // API level 33 is Android 13.
        return Build.VERSION.SDK_INT >= 33;
    }

    /** 小米系的手机要额外打开“USB调试（安全设置）” */
    public static boolean needsUsbConnPrompt() {
        // BRAND is lowercased so "Xiaomi" and "Redmi" both match; a null brand counts as no brand.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return brand.contains("xiaomi") || brand.contains("redmi");
    }

    /** 系统带有 adb 输入开关（persist.security.adbinput） */
    public static boolean hasAdbInputProperty() {
        return !TextUtils.isEmpty(getSystemProperty("persist.security.adbinput"));
    }

    /** 要检查 USB 连接状态（sys.usb.state）的手机 */
    public static boolean checksUsbState() {
        return !TextUtils.isEmpty(getSystemProperty("sys.usb.state"));
    }
}
