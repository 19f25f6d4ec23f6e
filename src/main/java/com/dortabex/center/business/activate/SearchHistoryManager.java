/*
 * Keeps the search history in memory, loaded lazily from a JSON array in the preference store and
 * written back whole after each change. Every public call is synchronized on the singleton, and
 * getHistory hands out the live list.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's history: newest first, no duplicates, at most 10 keys, kept in the preferences.
 */
public class SearchHistoryManager {

    private static final String KEY_HISTORY = "search_history";
    private static final int MAX_SIZE = 10;
    private static SearchHistoryManager instance;
    private List<String> history;

    private SearchHistoryManager() {
    }

    public static synchronized SearchHistoryManager getInstance() {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }
        return instance;
    }

    /**
     * Replaces the in-memory list with the stored one; a missing, empty or null-parsing value
     * gives an empty list.
     */
    public synchronized void init() {
        String json = PreferenceHelper.getInstance().getString(KEY_HISTORY, "");
        history = null;
        if (json != null && json.length() > 0) {
            history = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
        }
        if (history == null) {
            history = new ArrayList<>();
        }
    }

    public synchronized List<String> getHistory() {
        if (history == null) {
            init();
        }
        return history;
    }

    public synchronized void addHistory(String key) {
        List<String> list = getHistory();
        // Removing first moves a repeated key to the front instead of listing it twice, so [b, a]
        // plus a gives [a, b].
        list.remove(key);
        list.add(0, key);
        // Trims from the end, so the oldest keys go once the list passes 10.
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        PreferenceHelper.getInstance().putString(KEY_HISTORY, new Gson().toJson(list));
    }

    public synchronized void clear() {
        getHistory().clear();
        // Stored as an empty string, which init reads back as an empty list.
        PreferenceHelper.getInstance().putString(KEY_HISTORY, "");
    }
}
