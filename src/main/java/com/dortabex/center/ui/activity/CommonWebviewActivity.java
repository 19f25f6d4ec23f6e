package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Web page host for site pages (notices, posts, shop); the same page as WebViewActivity, started
 * through these helpers. "type" 1 asks the page to open on its comments.
 */
public class CommonWebviewActivity extends WebViewActivity {

    public static void start(Context context, String url) {
        startWithTitle(context, url, "");
    }

    public static void start(Context context, String url, int type) {
        Intent intent = intent(context, url, "");
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String url, String title) {
        context.startActivity(intent(context, url, title));
    }

    private static Intent intent(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("barTitle", title);
        intent.putExtra("showTitleBar", true);
        return intent;
    }
}
