package com.dortabex.center.business.stats;

import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 底部 tab 点击统计: reports the tab the bottom bar last stored in AppState.unreadMessageCount.
 */
public class StatsManager {
    private static StatsManager instance;

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public void report() {
        MobclickAgent.onEvent(ZApplication.getAppContext(), "main_tab", String.valueOf(AppState.unreadMessageCount));
    }
}
