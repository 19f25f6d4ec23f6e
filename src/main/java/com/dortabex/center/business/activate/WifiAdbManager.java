package com.dortabex.center.business.activate;

import android.content.Context;

import com.dortabex.center.iwifiadbtest.AdbController;

/**
 * One wireless activation run: remembers what to open when it succeeds (the pin target) and keeps
 * AdbController's run state; the pairing itself is driven by the view that asked for the code.
 */
public class WifiAdbManager {

    private static WifiAdbManager instance;

    private final Context context;
    private String pinTarget;
    private boolean started;

    private WifiAdbManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WifiAdbManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiAdbManager(context);
        }
        return instance;
    }

    public void start(String pinTarget) {
        this.pinTarget = pinTarget;
        started = true;
        AdbController.getInstance().start();
    }

    public void stop() {
        started = false;
    }
}
