/*
 * Reads display size and location state, checks for the QQ app by package lookup, returns the user
 * agreement address held in AppState, and clears the stored sign-in through PreferenceHelper.
 */
package com.dortabex.center.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * Screen size, a few phone checks, and reset of the signed-in user when the server ends the session.
 */
public class ScreenUtils {

    /** Forgets the signed-in user: the stored account, password, id, info and verify state. */
    public static void reset() {
        // Each remove goes through the shared PreferenceHelper instance; data under any other key
        // is kept.
        PreferenceHelper.getInstance().remove("key_user_id");
        PreferenceHelper.getInstance().remove("key_account_name");
        PreferenceHelper.getInstance().remove("key_account_pwd");
        PreferenceHelper.getInstance().remove("key_account_info");
        PreferenceHelper.getInstance().remove("key_account_verify");
    }

    /** Width and height in pixels; real includes the system bars. */
    public static int[] getScreenSize(boolean real) {
        WindowManager wm = (WindowManager) ZApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the status and navigation bars;
        // getMetrics gives the area apps use, which can leave the bars out.
        if (real) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Either GPS or network location counts as on; a missing LocationManager counts as off.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isQQInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getUserAgreementUrl(Context context) {
        return AppState.userAgreementAUrl;
    }
}
