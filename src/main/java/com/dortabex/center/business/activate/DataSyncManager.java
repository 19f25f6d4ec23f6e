/*
 * Holds pushed message strings in memory and mirrors the whole list as one JSON array in the
 * preference store under a single key. init loads the stored array, saveMessage appends one and
 * rewrites the array, and clear empties both the memory and the stored copy.
 */
package com.dortabex.center.business.activate;

import android.text.TextUtils;

import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pushed messages of the signed-in user (JSON strings) until logout clears them.
 */
public class DataSyncManager {

    private static final String KEY_MESSAGES = "key_sync_messages";

    private static DataSyncManager instance;

    private final List<String> messages = new ArrayList<>();

    public static synchronized DataSyncManager getInstance() {
        if (instance == null) {
            instance = new DataSyncManager();
        }
        return instance;
    }

    /**
     * Clears first so a second call does not double the list; run it before saveMessage, because
     * saving writes only the in-memory list and would replace stored messages not yet loaded.
     */
    public void init() {
        messages.clear();
        String json = PreferenceHelper.getInstance().getString(KEY_MESSAGES, "");
        if (!TextUtils.isEmpty(json)) {
            List<String> saved = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (saved != null) {
                messages.addAll(saved);
            }
        }
    }

    public void saveMessage(String message) {
        messages.add(message);
        // The full list is serialized on every save, not just the new message.
        PreferenceHelper.getInstance().putString(KEY_MESSAGES, new Gson().toJson(messages));
    }

    public void clear() {
        messages.clear();
        PreferenceHelper.getInstance().remove(KEY_MESSAGES);
    }
}
