package com.dortabex.center.bean;

/**
 * The overlay action point's (or toolbar's) rect on screen, sent to the mapping service so it
 * lets touches there through.
 */
public class MaotouPoint {
    private int x;
    private int y;
    private int width;
    private int height;

    public MaotouPoint(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
