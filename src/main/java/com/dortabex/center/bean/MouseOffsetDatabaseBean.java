package com.dortabex.center.bean;

import org.litepal.crud.LitePalSupport;

/**
 * 游戏鼠标偏移 (gameConfig mouseOffset), kept in the local store.
 */
public class MouseOffsetDatabaseBean extends LitePalSupport {
    private String packageName;
    private int offsetX;
    private int offsetY;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
