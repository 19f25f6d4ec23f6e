package com.dortabex.center.business.activate;

import android.content.Context;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * 退出处理: called on each back press of the main screen before it may close; drops the dialogs
 * still waiting in the queue and records the time.
 */
public class ExitManager {
    private static ExitManager instance;

    private final Context context;

    private ExitManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ExitManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExitManager(context);
        }
        return instance;
    }

    public void onExit() {
        ZApplication.dialogQueue.clear();
        PreferenceHelper.getInstance().put("last_exit_time", System.currentTimeMillis());
    }
}
