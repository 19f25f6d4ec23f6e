package com.dortabex.center.business.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * The one main-thread handler shared by pages that post delayed work.
 */
public class HandlerManager {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
