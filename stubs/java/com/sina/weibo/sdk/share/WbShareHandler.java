// Stand-in for the Sina Weibo SDK 4.x WbShareHandler (plain share service): the message goes to the
// Weibo app through ACTION_SEND (title as subject, text with its action url, the picture as a
// stream: a bitmap is saved to the cache folder first); the app answers with a new intent
// carrying "_weibo_resp_errcode" (0 success, 1 cancel, 2 fail), which doResultIntent turns into
// the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WbShareHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.setType("text/plain");
        if (message.textObject != null) {
            TextObject text = message.textObject;
            intent.putExtra(Intent.EXTRA_SUBJECT, text.title);
            intent.putExtra(Intent.EXTRA_TEXT, text.actionUrl == null ? text.text : text.text + " " + text.actionUrl);
        }
        if (message.imageObject != null) {
            String path = message.imageObject.imagePath;
            if (message.imageObject.bitmap != null) {
                File file = new File(activity.getCacheDir(), "weibo_share.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    message.imageObject.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    path = file.getPath();
                } catch (IOException e) {
                    path = null;
                }
            }
            if (path != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
            }
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (activity instanceof WbShareCallback) {
                ((WbShareCallback) activity).onWbShareFail();
            }
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERRCODE, 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
