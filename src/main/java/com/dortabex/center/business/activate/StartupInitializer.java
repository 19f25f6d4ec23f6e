package com.dortabex.center.business.activate;

import com.dortabex.center.application.ZApplication;

/**
 * 启动初始化: the pieces the main screen needs ready once it is created.
 */
public class StartupInitializer {
    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        FirmwareManager.getInstance().setContext(ZApplication.getAppContext());
    }
}
