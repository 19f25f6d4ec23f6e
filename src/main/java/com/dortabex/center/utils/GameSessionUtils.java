package com.dortabex.center.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import com.dortabex.center.application.AppState;
import com.dortabex.center.business.activate.GameInjectManager;

import java.util.Arrays;

/**
 * Installed games: whether they are there, what they are, and starting or removing them.
 */
public class GameSessionUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }

    /** True when the package is installed and has a launcher entry to start. */
    public static boolean canLaunch(Context context, String packageName) {
        return packageName != null
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** True when the installed package says it is a game. */
    @SuppressWarnings("deprecation")
    public static boolean isGame(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category == ApplicationInfo.CATEGORY_GAME) {
                return true;
            }
            return (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the package's launcher activity; nothing happens when it has none. */
    public static void launchGame(Context context, String packageName) {
        if (!canLaunch(context, packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks the system to uninstall the package, so that the app's own build can be downloaded. */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** True when the installed package is signed with the same certificate as this app. */
    @SuppressWarnings("deprecation")
    public static boolean checkSignature(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] theirs = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            Signature[] ours = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return theirs != null && ours != null && Arrays.equals(theirs, ours);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the current game (AppState.deviceId) is set to start in mapping mode (2). */
    public static boolean isMappingMode() {
        return GameInjectManager.getInstance().getMapType(AppState.deviceId) == 2;
    }
}
