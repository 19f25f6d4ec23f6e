package com.dortabex.center.bean;

import com.dortabex.center.common.bean.GameInfoList;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of "gameinfo": the game in data.rows; handed whole to DetailInfoFragment as "bean".
 */
public class GameDetailBean extends BaseResult implements Serializable {

    private Data data;

    /**
     * The rows of the answer (one game).
     */
    public static class Data implements Serializable {
        private List<GameInfoList> rows;

        public List<GameInfoList> getRows() {
            return rows;
        }
    }

    public Data getData() {
        return data;
    }
}
