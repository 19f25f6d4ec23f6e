// Stand-in for Umeng analytics' MobclickAgent: events are kept in memory and logged, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** How page views are collected. */
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static final List<String> EVENTS = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;

    public static synchronized void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + ":" + label);
        Log.d("MobclickAgent", eventId + ":" + label);
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
