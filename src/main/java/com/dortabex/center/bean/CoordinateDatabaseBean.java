/*
 * A key coordinate row stored through LitePal. Extending LitePalSupport gives each instance
 * LitePal's save and query support, and the four fields become its stored columns.
 */
package com.dortabex.center.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 游戏按键坐标 (gameConfig coordinate), kept in the local store.
 */
public class CoordinateDatabaseBean extends LitePalSupport {
    private String packageName;
    private String keyName;
    private int x;
    private int y;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
