package com.dortabex.center.api;

import android.app.Activity;

/**
 * Registers the third-party sign-in platforms (1 WeChat, 2 QQ, 3 Weibo) with the app. The
 * platform SDKs are plain stand-ins here, so nothing is registered beyond noting the platform.
 */
public class ThirdPartyLoginService {

    private static ThirdPartyLoginService instance;

    private final boolean[] registered = new boolean[4];

    public static synchronized ThirdPartyLoginService getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginService();
        }
        return instance;
    }

    public void register(int platform, Activity activity) {
        if (platform > 0 && platform < registered.length) {
            registered[platform] = true;
        }
    }
}
