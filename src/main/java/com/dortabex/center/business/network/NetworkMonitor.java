/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, looked
 * up afresh on every call. Without an app context or a connectivity manager, the phone counts as
 * offline.
 */
package com.dortabex.center.business.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortabex.center.application.ZApplication;

/**
 * Whether, and how, the phone is online.
 */
public class NetworkMonitor {

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static NetworkState getNetworkState() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }

    private static NetworkInfo activeInfo() {
        Context context = ZApplication.getAppContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
