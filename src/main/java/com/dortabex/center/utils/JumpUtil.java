package com.dortabex.center.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dortabex.center.application.ZApplication;

/**
 * Opens links outside the app: in the phone's browser, or in the Taobao app when it is installed.
 */
public class JumpUtil {

    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a Taobao link in the Taobao app, or in the browser without it. */
    public static void openTaobao(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = ZApplication.getAppContext();
        try {
            context.getPackageManager().getPackageInfo(TAOBAO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            openUrl(url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("^https?://", "taobao://")));
        intent.setPackage(TAOBAO_PACKAGE);
        start(intent);
    }

    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ZApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error("JumpUtil", "no app for " + intent.getData());
        }
    }
}
