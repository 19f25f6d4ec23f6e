/*
 * Keeps a package-name to game-id map in memory, loaded from rows stored as JSON in the preference
 * store when the singleton is first built. setMappings replaces the whole map and stores the new
 * rows, so the next process start has them before any fresh data arrives. Reads and writes of the
 * map are synchronized on the instance.
 */
package com.dortabex.center.business.activate;

import android.text.TextUtils;

import com.dortabex.center.bean.PackageNameIdMappingTable;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包名与游戏 id 的对照表 (packageMapping), kept in preferences so it is there before the request
 * returns.
 */
public class PackageMappingManager {
    private static final String KEY = "package_mapping";
    private static PackageMappingManager instance;

    /**
     * Package name to game id; a later row with the same package overwrites an earlier one.
     */
    private final Map<String, String> gameIds = new HashMap<>();

    private PackageMappingManager() {
        String json = PreferenceHelper.getInstance().getString(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            List<PackageNameIdMappingTable.NameIdMappingTable> rows = new Gson().fromJson(json,
                    new TypeToken<List<PackageNameIdMappingTable.NameIdMappingTable>>() {
                    }.getType());
            fill(rows);
        }
    }

    public static synchronized PackageMappingManager getInstance() {
        if (instance == null) {
            instance = new PackageMappingManager();
        }
        return instance;
    }

    public synchronized void setMappings(List<PackageNameIdMappingTable.NameIdMappingTable> rows) {
        gameIds.clear();
        // Cleared first so that packages missing from the new rows no longer resolve.
        fill(rows);
        // A null list is stored as an empty JSON array, which the constructor reads back as no
        // rows.
        PreferenceHelper.getInstance().putString(KEY, new Gson().toJson(rows == null
                ? new ArrayList<PackageNameIdMappingTable.NameIdMappingTable>() : rows));
    }

    private void fill(List<PackageNameIdMappingTable.NameIdMappingTable> rows) {
        if (rows == null) {
            return;
        }
        for (PackageNameIdMappingTable.NameIdMappingTable row : rows) {
            // Rows that are null or have no package name are skipped; a null game id is still put.
            if (row != null && row.getPackageName() != null) {
                gameIds.put(row.getPackageName(), row.getGameId());
            }
        }
    }

    /** The game id of the package, or null. */
    public synchronized String getGameId(String packageName) {
        return gameIds.get(packageName);
    }
}
