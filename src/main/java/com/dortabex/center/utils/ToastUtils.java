/*
 * Turns text or a string resource into a short toast, built and shown inside a runnable handed to
 * ZApplication.runOnMainThread.
 */
package com.dortabex.center.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortabex.center.application.ZApplication;

/**
 * Short toasts on the main thread; empty texts are not shown.
 */
public class ToastUtils {

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Posting to the main thread lets callers on background threads show toasts.
        ZApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        show(ZApplication.getAppContext().getString(resId));
    }
}
