/*
 * Holds an in-memory list of GameInfo records for downloaded games and looks them up by game id,
 * or by package name together with signature state. loadFromDownloads rebuilds the list from the
 * JSON that each download task carries. addGame and removeGame then edit the list, with the newest
 * entry at the front. Lookups return null until a list exists, so loadFromDownloads or addGame
 * must run first.
 */
package com.dortabex.center.business.activate;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.utils.GameSessionUtils;

import java.util.LinkedList;
import java.util.List;

public class GameInfoCache {

    private static GameInfoCache instance;
    /**
     * Null until loadFromDownloads or addGame runs; only addGame and removeGame are synchronized.
     */
    private List<com.dortabex.center.common.bean.GameInfo> gameInfos;

    private GameInfoCache() {
    }

    public static GameInfoCache getInstance() {
        if (instance == null) {
            synchronized (GameInfoCache.class) {
                if (instance == null) {
                    instance = new GameInfoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier list with a new one. Each task's e() string is parsed as a GameInfo, in
     * the order f() returns the tasks.
     */
    public void loadFromDownloads() {
        gameInfos = new LinkedList<>();
        List<com.lzy.okhttpserver.download.a> tasks = com.lzy.okhttpserver.download.b.a().f();
        for (com.lzy.okhttpserver.download.a task : tasks) {
            com.dortabex.center.common.bean.GameInfo gameInfo = new Gson().fromJson(task.e(), com.dortabex.center.common.bean.GameInfo.class);
            gameInfos.add(gameInfo);
        }
    }

    /**
     * Returns the first entry whose game id equals gameId, or null for an empty id or an empty
     * cache.
     */
    public com.dortabex.center.common.bean.GameInfo getGameById(String gameId) {
        if (gameInfos == null || gameInfos.size() == 0 || TextUtils.isEmpty(gameId)) {
            return null;
        }
        for (com.dortabex.center.common.bean.GameInfo gameInfo : gameInfos) {
            if (gameInfo.getGameid().equals(gameId)) {
                return gameInfo;
            }
        }
        return null;
    }

    public com.dortabex.center.common.bean.GameInfo getGameByPackage(String packageName) {
        // sign is the checkSignature result for the given package. An entry matches only when its
        // package name is equal and whether its signature field is "1" agrees with sign, so the
        // same package name can lead to different entries.
        boolean sign = GameSessionUtils.checkSignature(ZApplication.getContext(), packageName);
        Log.d("Package-remove", "" + new Gson().toJson(gameInfos));
        Log.d("Package-remove", "sign:" + sign);
        Log.d("Package-remove", "packageName:" + packageName);
        if (gameInfos == null || gameInfos.size() == 0 || TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (com.dortabex.center.common.bean.GameInfo gameInfo : gameInfos) {
            if (packageName.equals(gameInfo.getPackname()) && isSignatureFlagSet(gameInfo.getSignature()) == sign) {
                return gameInfo;
            }
        }
        return null;
    }

    private boolean isSignatureFlagSet(String tag) {
        return "1".equals(tag);
    }

    /**
     * Removes an equal entry first so the game appears only once, then puts it at index 0.
     * Equality here depends on GameInfo.equals.
     */
    public synchronized void addGame(com.dortabex.center.common.bean.GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }
        if (gameInfos == null) {
            gameInfos = new LinkedList<>();
        }
        if (gameInfos.contains(gameInfo)) {
            gameInfos.remove(gameInfo);
        }
        gameInfos.add(0, gameInfo);
    }

    public synchronized void removeGame(com.dortabex.center.common.bean.GameInfo gameInfo) {
        if (gameInfos == null || gameInfos.size() <= 0) {
            return;
        }
        if (gameInfo != null || gameInfos.contains(gameInfo)) {
            gameInfos.remove(gameInfo);
        }
    }
}
