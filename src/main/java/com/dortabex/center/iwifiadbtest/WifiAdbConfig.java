package com.dortabex.center.iwifiadbtest;

/**
 * State of the wireless-debugging helper: whether the native adb library loaded and whether its
 * local adb server was started.
 */
public class WifiAdbConfig {

    public static boolean nativeLoaded = NativeUtils.loadLibrary();

    public static boolean serverStarted;
}
