/*
 * Wraps a game's config in a BaseResult answer. GameConfig holds its coordinates as
 * CoordinateDatabaseBean, a LitePal type, so the parsed rows can be saved as they are.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 游戏配置 (gameConfig): key coordinates and mouse offsets.
 */
public class GameConfigResult extends BaseResult {
    private GameConfig data;

    public GameConfig getData() {
        return data;
    }

    public static class GameConfig {
        private List<CoordinateDatabaseBean> coordinate;
        private List<MouseOffsetDatabaseBean> mouseOffset;

        public List<CoordinateDatabaseBean> getCoordinate() {
            return coordinate;
        }

        public List<MouseOffsetDatabaseBean> getMouseOffset() {
            return mouseOffset;
        }
    }
}
