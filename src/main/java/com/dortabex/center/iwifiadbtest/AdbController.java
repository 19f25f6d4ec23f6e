package com.dortabex.center.iwifiadbtest;

import com.dortabex.center.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks one wireless activation run and tells its listeners how it ended (1 done, 0 failed).
 */
public class AdbController {

    public interface ResultListener {
        void onResult(int result);
    }

    private static AdbController instance;

    private final List<ResultListener> listeners = new CopyOnWriteArrayList<>();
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
        for (ResultListener listener : listeners) {
            listener.onResult(result);
        }
    }
}
