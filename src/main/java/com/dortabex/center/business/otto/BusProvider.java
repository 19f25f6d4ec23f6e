package com.dortabex.center.business.otto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the app. Events are always delivered on the main thread: a post from
 * another thread is handed to the main looper first.
 */
public class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
    private static Handler mainHandler;

    private BusProvider() {
    }

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
            return;
        }
        synchronized (BusProvider.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BUS.post(event);
            }
        });
    }
}
