/*
 * Holds a list of package-name and game-id pairs. rows has only a getter, while each pair can be
 * changed through its setters.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 包名与游戏 id 的对照表 (packageMapping rows)
 */
public class PackageNameIdMappingTable {
    private List<NameIdMappingTable> rows;

    public List<NameIdMappingTable> getRows() {
        return rows;
    }

    /**
     * Static nested, so a pair can be created without a table. Both fields start null, and nothing
     * here rejects a duplicate package name.
     */
    public static class NameIdMappingTable {
        private String packageName;
        private String gameId;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }
    }
}
