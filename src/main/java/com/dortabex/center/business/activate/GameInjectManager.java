/*
 * Keeps one mode entry per game package in a list that is loaded lazily from the preference store
 * as JSON and written back whole after each change. getMapType scans the list for the package, and
 * setInjectMode changes a matching entry in place or appends a new one. All of them work on the
 * same in-memory list under the instance lock.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The inject mode the user chose per game (1 native, 2 mapping), kept in the preference store;
 * a game without a choice answers -1.
 */
public class GameInjectManager {

    private static final String KEY_MODES = "game_inject_modes";

    /** One game's chosen mode. */
    public static class InjectModeEntry {
        private String packageName;
        private int mode;

        public InjectModeEntry(String packageName, int mode) {
            this.packageName = packageName;
            this.mode = mode;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getMode() {
            return mode;
        }
    }

    private static GameInjectManager instance;

    /**
     * Null until first use; getModeEntries loads it.
     */
    private List<InjectModeEntry> entries;

    public static synchronized GameInjectManager getInstance() {
        if (instance == null) {
            instance = new GameInjectManager();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy; changes made through it are persisted only on the next
     * save.
     */
    public synchronized List<InjectModeEntry> getModeEntries() {
        if (entries == null) {
            String json = PreferenceHelper.getInstance().getString(KEY_MODES, "");
            if (json != null && json.length() > 0) {
                entries = new Gson().fromJson(json, new TypeToken<List<InjectModeEntry>>() {
                }.getType());
            }
            // When nothing is stored, or the JSON parses to null, an empty list is used.
            if (entries == null) {
                entries = new ArrayList<>();
            }
        }
        return entries;
    }

    /** The chosen mode of the game, or -1 when none was chosen. */
    public synchronized int getMapType(String packageName) {
        for (InjectModeEntry entry : getModeEntries()) {
            // The first entry with this package wins; entries without a package name are skipped,
            // and a null argument matches nothing.
            if (entry.packageName != null && entry.packageName.equals(packageName)) {
                return entry.mode;
            }
        }
        return -1;
    }

    public synchronized void setInjectMode(String packageName, int mode) {
        List<InjectModeEntry> list = getModeEntries();
        for (InjectModeEntry entry : list) {
            if (entry.packageName != null && entry.packageName.equals(packageName)) {
                entry.mode = mode;
                save();
                return;
            }
        }
        // An unknown package is appended, so this method never creates a second entry for a
        // package.
        list.add(new InjectModeEntry(packageName, mode));
        save();
    }

    private void save() {
        // Writes the entries field as loaded, so it must follow getModeEntries, as both callers
        // do.
        PreferenceHelper.getInstance().putString(KEY_MODES, new Gson().toJson(entries));
    }
}
