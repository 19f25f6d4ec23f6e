/*
 * Collects usage events as colon-joined strings in one in-memory list and writes each to the debug
 * log as it arrives. Every static report method goes through the singleton's synchronized add, and
 * release empties the list but keeps the instance.
 */
package com.dortabex.center.business.activate;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage statistics (searches, installs, gamepad names): kept as a list of events in memory and
 * logged; release() drops them.
 */
public class SearchStatistics {

    private static final String TAG = "SearchStatistics";
    private static SearchStatistics instance;
    private final List<String> events = new ArrayList<>();

    private SearchStatistics() {
    }

    public static synchronized SearchStatistics getInstance() {
        if (instance == null) {
            instance = new SearchStatistics();
        }
        return instance;
    }

    /**
     * For example, record("click", "x") stores "click:x".
     */
    public static void record(String event, String value) {
        getInstance().add(event + ":" + value);
    }

    public static void reportEvent(String event, String message, String value) {
        getInstance().add(event + ":" + message + ":" + value);
    }

    /**
     * For example, game id 7 reported as installed is stored as "game_installed:7:true".
     */
    public static void reportGameInstalled(String gameId, boolean installed) {
        getInstance().add("game_installed:" + gameId + ":" + installed);
    }

    public static void reportHandleName(String handleName) {
        getInstance().add("handle_name:" + handleName);
    }

    /**
     * Does not create the instance when none exists yet.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.events.clear();
        }
    }

    public void recordSearch(String search) {
        add("search:" + search);
    }

    private synchronized void add(String event) {
        events.add(event);
        Log.d(TAG, event);
    }
}
