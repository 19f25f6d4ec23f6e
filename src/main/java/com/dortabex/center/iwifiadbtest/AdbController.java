package com.dortabex.center.iwifiadbtest;

import com.dortabex.center.utils.ToastUtils;

/**
 * Tracks one wireless activation run and shows how it ended (0 failed).
 */
public class AdbController {

    private static AdbController instance;

    private boolean running;
    private int lastResult = -1;

    public static synchronized AdbController getInstance() {
        if (instance == null) {
            instance = new AdbController();
        }
        return instance;
    }

    public void start() {
        running = true;
        lastResult = -1;
    }

    public void stop() {
        running = false;
    }

    public void notifyResult(int result) {
        running = false;
        lastResult = result;
        if (result == 0) {
            ToastUtils.show("激活失败，请重试");
        }
    }
}
