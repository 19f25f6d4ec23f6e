/*
 * Keeps one shared instance that holds the application context, a weak reference to the last
 * activity passed to getInstance, and a Tencent client made on the first QQ share. WeChat shares
 * are plain ACTION_SEND text intents aimed at the WeChat package. QQ shares go through the Tencent
 * SDK from the remembered activity, with a QqShareListener carrying the transaction. Both paths
 * first check that the target app is installed and show a toast when it is not.
 */
package com.dortabex.center.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import com.dortabex.center.R;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.ShareEvent;
import com.dortabex.center.ui.share.QqShareListener;
import com.tencent.tauth.Tencent;

/**
 * Shares a link to WeChat (scene 1 friend, 0 moments) or QQ (type 0 friend, 1 Qzone). WeChat gets
 * the link through its share intent and the share is reported at once as a ShareEvent
 * (weixinChannel, transaction); QQ answers through the caller's onActivityResult.
 */
public class ShareHelper {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_APP_ID = "1106011432";

    public final String weixinChannel = "weixin";
    public final String qqChannel = "qq";

    private static ShareHelper instance;
    private Context context;
    private WeakReference<Activity> activityRef;
    private Tencent tencent;

    private ShareHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity alive;
        // activities go in activityRef instead.
        this.context = context.getApplicationContext();
    }

    private Activity currentActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /** The activity given last is the one QQ shares start from. */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        } else if (instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        if (context instanceof Activity) {
            // A weak reference lets the activity be collected once it is finished; currentActivity
            // then returns null.
            instance.activityRef = new WeakReference<>((Activity) context);
        }
        return instance;
    }

    public boolean isWeChatInstalled() {
        return isInstalled(WECHAT_PACKAGE);
    }

    public boolean isQqInstalled() {
        return isInstalled(Tencent.QQ_PACKAGE);
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToWeixin(int scene, String url, String title, String imagePath, String desc, String transaction) {
        if (!isWeChatInstalled()) {
            ToastUtils.show(R.string.no_install_weixin);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // E.g. title "Guide", desc "" and url "u" give "Guide  u" with two spaces, as the short
        // overload passes an empty desc.
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + desc + " " + url);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("scene", scene);
        Activity activity = currentActivity();
        // Starts from the live activity when there is one; otherwise the application context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        Context starter = activity != null ? activity : context;
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
            // Posted only when startActivity returns without throwing, not when the user finishes
            // sharing.
            BusProvider.post(new ShareEvent(weixinChannel, transaction));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.share_error);
        }
    }

    public void shareToQq(int type, String url, String imagePath, String title, String desc, String transaction) {
        if (!isQqInstalled()) {
            ToastUtils.show(R.string.no_install_qq);
            return;
        }
        Activity activity = currentActivity();
        // The Tencent SDK shares from an activity, so with none alive the call returns without a
        // toast.
        if (activity == null) {
            return;
        }
        if (tencent == null) {
            // Created once and reused for later shares.
            tencent = Tencent.createInstance(QQ_APP_ID, context);
        }
        Bundle params = new Bundle();
        params.putString("targetUrl", url);
        params.putString("imageUrl", imagePath);
        params.putString("title", title);
        params.putString("summary", desc == null ? "" : desc);
        // Any type other than 1 shares to a QQ friend.
        if (type == 1) {
            tencent.shareToQzone(activity, params, new QqShareListener(transaction));
        } else {
            tencent.shareToQQ(activity, params, new QqShareListener(transaction));
        }
    }

    public void shareToWeixin(int scene, String url, String title, String imagePath) {
        // The transaction is the current time in milliseconds, as text.
        shareToWeixin(scene, url, title, imagePath, "", String.valueOf(System.currentTimeMillis()));
    }

    public void shareToQq(int type, String url, String imagePath, String title) {
        shareToQq(type, url, imagePath, title, "", String.valueOf(System.currentTimeMillis()));
    }
}
