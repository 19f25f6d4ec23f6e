package com.dortabex.center.bean;

/**
 * One row of the gesture editor: the gesture it plays and the interval before it (ms).
 */
public class GestureHelper {
    private int gestureIndex;
    private long interval;

    public int getGestureIndex() {
        return gestureIndex;
    }

    public void setGestureIndex(int gestureIndex) {
        this.gestureIndex = gestureIndex;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
