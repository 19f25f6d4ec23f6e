/*
 * A recently played game built in code: package name, display name and an Android Drawable icon,
 * all with setters. It is not Serializable and it holds a Drawable, so it is meant to stay in
 * memory.
 */
package com.dortabex.center.bean;

import android.graphics.drawable.Drawable;

/**
 * 最近玩过的游戏
 */
public class GameHistoryBean {
    private String packName;
    private String gameName;
    private Drawable icon;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
