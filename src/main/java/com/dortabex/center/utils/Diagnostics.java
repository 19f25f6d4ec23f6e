package com.dortabex.center.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeating timers kept under an id: each one calls its callback every period until cancelled.
 */
public class Diagnostics {

    public interface TimerCallback {
        void onTick();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final SparseArray<Timer> timers = new SparseArray<>();

    /**
     * Starts a timer under id (replacing one already there) that ticks every periodMillis, on the
     * main thread when onMainThread is set, else on the timer's own thread.
     */
    public static void schedule(final int id, final TimerCallback callback, long periodMillis, final boolean onMainThread) {
        cancel(id);
        final Timer timer = new Timer();
        synchronized (timers) {
            timers.put(id, timer);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (onMainThread) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted before cancel is dropped.
                            synchronized (timers) {
                                if (timers.get(id) != timer) {
                                    return;
                                }
                            }
                            callback.onTick();
                        }
                    });
                } else {
                    callback.onTick();
                }
            }
        }, periodMillis, periodMillis);
    }

    public static void cancel(int id) {
        Timer timer;
        synchronized (timers) {
            timer = timers.get(id);
            timers.remove(id);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Cancels every timer; called when the main screen goes away. */
    public static void clear(int reason) {
        synchronized (timers) {
            for (int i = 0; i < timers.size(); i++) {
                timers.valueAt(i).cancel();
            }
            timers.clear();
        }
    }
}
