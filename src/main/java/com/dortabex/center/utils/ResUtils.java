package com.dortabex.center.utils;

import com.dortabex.center.application.ZApplication;

/**
 * Resource lookups through the application context.
 */
public class ResUtils {

    public static String getString(int resId) {
        return ZApplication.getAppContext().getString(resId);
    }
}
