package com.dortabex.center.bean;

/**
 * One row of the gesture editor: the gesture it plays and the interval before it (ms).
 */
public class GestureHelper {
    private long interval;

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
