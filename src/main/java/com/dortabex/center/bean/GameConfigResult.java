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

    public void setData(GameConfig data) {
        this.data = data;
    }

    public static class GameConfig {
        private List<CoordinateDatabaseBean> coordinate;
        private List<MouseOffsetDatabaseBean> mouseOffset;

        public List<CoordinateDatabaseBean> getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(List<CoordinateDatabaseBean> coordinate) {
            this.coordinate = coordinate;
        }

        public List<MouseOffsetDatabaseBean> getMouseOffset() {
            return mouseOffset;
        }

        public void setMouseOffset(List<MouseOffsetDatabaseBean> mouseOffset) {
            this.mouseOffset = mouseOffset;
        }
    }
}
