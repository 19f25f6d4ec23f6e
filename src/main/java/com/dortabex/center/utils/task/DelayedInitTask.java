package com.dortabex.center.utils.task;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.activate.UpdateManager;

/**
 * 延迟初始化: work the main screen starts a moment after it shows (the update offer, so the red
 * dot and the update check have it).
 */
public class DelayedInitTask implements Runnable {

    public static void schedule(long delayMillis) {
        ZApplication.postDelayed(new DelayedInitTask(), delayMillis);
    }

    @Override
    public void run() {
        UpdateManager.getInstance().getUpdateInfo();
    }
}
