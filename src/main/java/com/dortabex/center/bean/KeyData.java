package com.dortabex.center.bean;

/**
 * One key of the key library: its picture, name and key code.
 */
public class KeyData {
    public int imgRes;
    public String name;
    public int keycode;

    public KeyData(int imgRes, String name, int keycode) {
        this.imgRes = imgRes;
        this.name = name;
        this.keycode = keycode;
    }
}
