/*
 * Static helpers that check the overlay permission, ask for runtime permissions, and open system
 * settings or the activation pages for the mapping feature. Settings screens are opened through
 * open, which adds a new-task flag when needed and falls back to the main settings screen if the
 * target fails to start. checkActivation chooses between a toast and the activation page from
 * SocketClient's connection flag.
 */
package com.dortabex.center.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dortabex.center.ui.activity.ActivateMappingPageActivity;
import com.dortabex.center.ui.activity.ActivateMappingSelectPageActivity;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.utils.ToastUtils;

/**
 * Permission and settings steps of the mapping activation: the overlay permission the mapping
 * needs, developer options and USB debugging, and the activation pages.
 */
public class ActivateHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** Set while the user is in a settings page this helper opened. */
    private static boolean inSettings;

    /**
     * Before Android M overlays need no runtime grant, so this is true there without asking
     * Settings.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Calls exactly one of the two callback methods, synchronously.
     */
    public static void checkFloatPermission(Context context, PermissionCallback callback) {
        if (canDrawOverlays(context)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /** The mapping overlay's permission. */
    public static void checkPermission(Context context, PermissionCallback callback) {
        checkFloatPermission(context, callback);
    }

    /** Asks for the given runtime permissions, or with none for the overlay permission. */
    public static void requestPermission(Context context, String[] permissions) {
        // Runtime requests need an Activity and API 23 or later; any other case, including a null
        // or empty array, goes to the overlay settings page instead.
        if (permissions != null && permissions.length > 0 && context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(permissions, 0x1001);
            return;
        }
        // A null package name makes openFloatPermission use this app's own package.
        openFloatPermission(context, null);
    }

    public static void openPermissionPage(Context context, String[] permissions) {
        requestPermission(context, permissions);
    }

    public static void openFloatPermission(Context context, String packageName) {
        String pkg = packageName == null ? context.getPackageName() : packageName;
        // The package: uri opens the overlay page for that one app rather than the full list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkg));
        open(context, intent);
    }

    public static void openDeveloperSettings(Context context, String extra) {
        open(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    public static void openUsbDebugSettings(Context context, String extra) {
        open(context, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    public static void onReturnFromSettings(Context context) {
        inSettings = false;
    }

    /** The ways to activate by hand (tool or PC). */
    public static void showManualActivate(Context context) {
        ActivateMappingSelectPageActivity.start(context);
    }

    /** Opens developer options, where wireless debugging shows the pairing code. */
    public static void start(Context context) {
        openDeveloperSettings(context, null);
    }

    /**
     * While SocketClient.isConnect is true only a toast is shown; otherwise the activation page
     * starts.
     */
    public static void checkActivation(Context context) {
        if (SocketClient.isConnect) {
            ToastUtils.show("映射已激活");
        } else {
            ActivateMappingPageActivity.start(context);
        }
    }

    public static void openActivate(Context context, String packageName) {
        ActivateMappingPageActivity.start(context);
    }

    /**
     * A context that is not an Activity has no task to join, so the intent gets
     * FLAG_ACTIVITY_NEW_TASK or the start would throw.
     */
    private static void open(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            inSettings = true;
            context.startActivity(intent);
        } catch (Exception e) {
            // If the target screen cannot be started, the flag is cleared and the general settings
            // screen opens instead, with its own new-task flag so any context works.
            inSettings = false;
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
