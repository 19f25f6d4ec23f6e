package com.dortabex.center.keepalive.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * 保活: holds a partial wake lock between start (screen off) and stop (screen on).
 */
public class KeepAliveManager {
    private final PowerManager.WakeLock wakeLock;

    public KeepAliveManager(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "center:keepalive");
        wakeLock.setReferenceCounted(false);
    }

    public void start() {
        wakeLock.acquire(10 * 60 * 1000L);
    }

    public void stop() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
