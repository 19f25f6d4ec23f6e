package com.dortabex.center.bean;

/**
 * One point of a gesture track: where and when (ms from the gesture start).
 */
public class GesturePoint {
    private float x;
    private float y;
    private long time;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
