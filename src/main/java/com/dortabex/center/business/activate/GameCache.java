/*
 * Keeps game lists per key in a map and writes each one to the preferences as JSON under
 * "game_cache_" plus the key. get falls back to the stored JSON once and then keeps the result in
 * memory. Both put and get work on copies, so callers cannot change the cached list itself.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Last loaded game lists by key (e.g. "MineAllGame"), kept in memory and in the preferences so a
 * failed load can still show them.
 */
public class GameCache {

    private static GameCache instance;
    private final Map<String, List<GameInfoList>> lists = new HashMap<>();

    private GameCache() {
    }

    public static synchronized GameCache getInstance() {
        if (instance == null) {
            instance = new GameCache();
        }
        return instance;
    }

    public synchronized void put(String key, List<GameInfoList> games) {
        // A copy, so later changes to the caller's list do not reach the cache; the game objects
        // themselves are shared.
        List<GameInfoList> copy = new ArrayList<>(games);
        lists.put(key, copy);
        PreferenceHelper.getInstance().putString("game_cache_" + key, new Gson().toJson(copy));
    }

    public synchronized List<GameInfoList> get(String key) {
        List<GameInfoList> games = lists.get(key);
        if (games == null) {
            String json = PreferenceHelper.getInstance().getString("game_cache_" + key, "");
            if (json != null && json.length() > 0) {
                games = new Gson().fromJson(json, new TypeToken<List<GameInfoList>>() {}.getType());
                lists.put(key, games);
            }
        }
        // Null when the key was never stored; otherwise a fresh list over the same game objects.
        return games == null ? null : new ArrayList<>(games);
    }
}
