// Stand-in for the Tencent QQ open SDK's Tencent (plain share service): a share hands the title, the
// text with its link and the picture (imageUrl, as a stream) to the QQ app through ACTION_SEND for
// a result; the result comes back through onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        // The app id is kept but never used here; the QQ SDK sends it with each request.
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode) {
        if (!isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ not installed", null));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.setType("text/plain");
        // Only title, summary, targetUrl and imageUrl are read here; the QQ SDK's other share
        // keys, such as the share type, are ignored.
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        String summary = params.getString("summary");
        String url = params.getString("targetUrl");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(summary) ? url : TextUtils.isEmpty(url) ? summary : summary + " " + url);
        String image = params.getString("imageUrl");
        if (!TextUtils.isEmpty(image)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image.contains("://") ? Uri.parse(image) : Uri.fromFile(new File(image)));
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, e.getMessage(), null));
            }
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(data);
            } else {
                listener.onCancel();
            }
        }
        return true;
    }
}
