/*
 * Sends one analytics event per page visit. The event name tells start from leave, and the tag and
 * name are joined with no separator as the value, so tag "home_" and name "list" give "home_list".
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.application.ZApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计: reports a page view (name, tag) to the analytics service.
 */
public class PageTrackManager {
    private static PageTrackManager instance;

    public static synchronized PageTrackManager getInstance() {
        if (instance == null) {
            instance = new PageTrackManager();
        }
        return instance;
    }

    public void track(String name, boolean leave, String tag) {
        MobclickAgent.onEvent(ZApplication.getAppContext(), leave ? "page_end" : "page_start", tag + name);
    }
}
