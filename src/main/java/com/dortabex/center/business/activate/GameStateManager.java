/*
 * Keeps a list of launch records, loaded lazily from the preference store as JSON and written back
 * whole on each launch. recordGameOpened moves the package to the end with the current time, so
 * the list stays in launch order, oldest first, with one record per package. All access goes
 * through the instance lock.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers when each game was last opened from the app, oldest first, so game lists can put the
 * recently played games on top.
 */
public class GameStateManager {

    private static final String KEY_LAUNCH_RECORDS = "game_launch_records";
    private static GameStateManager instance;
    /**
     * Null until first use; load fills it.
     */
    private List<LaunchRecord> records;

    /**
     * One game's last launch.
     */
    public static class LaunchRecord {
        private String packageName;
        private long launchTime;

        public LaunchRecord(String packageName, long launchTime) {
            this.packageName = packageName;
            this.launchTime = launchTime;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getLaunchTime() {
            return launchTime;
        }
    }

    private GameStateManager() {
    }

    public static synchronized GameStateManager getInstance() {
        if (instance == null) {
            instance = new GameStateManager();
        }
        return instance;
    }

    public synchronized void recordGameOpened(String packageName) {
        List<LaunchRecord> list = load();
        // Walks backwards so removing an entry does not shift the entries still to be checked;
        // every earlier record of the package is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getPackageName().equals(packageName)) {
                list.remove(i);
            }
        }
        list.add(new LaunchRecord(packageName, System.currentTimeMillis()));
        PreferenceHelper.getInstance().putString(KEY_LAUNCH_RECORDS, new Gson().toJson(list));
    }

    public synchronized List<LaunchRecord> getLaunchRecords() {
        // A copy, so callers can sort or trim it without changing what is kept or saved.
        return new ArrayList<>(load());
    }

    private List<LaunchRecord> load() {
        if (records == null) {
            String json = PreferenceHelper.getInstance().getString(KEY_LAUNCH_RECORDS, "");
            if (json != null && json.length() > 0) {
                records = new Gson().fromJson(json, new TypeToken<List<LaunchRecord>>() {}.getType());
            }
            if (records == null) {
                records = new ArrayList<>();
            }
        }
        return records;
    }
}
