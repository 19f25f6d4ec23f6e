package com.dortabex.center.bean;

/**
 * One virtual key of the key library: its picture, name and virtual key code.
 */
public class KeyVirtualData {
    public int imgRes;
    public String name;
    public int virtualKeycode;

    public KeyVirtualData(int imgRes, String name, int virtualKeycode) {
        this.imgRes = imgRes;
        this.name = name;
        this.virtualKeycode = virtualKeycode;
    }
}
