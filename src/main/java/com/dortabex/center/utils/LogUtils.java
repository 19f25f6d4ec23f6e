/*
 * Sends messages to logcat under the shared tag "Center" or a caller's tag; debug output obeys the
 * public DEBUG switch, while info and error always print. writeLog also appends each message to an
 * in-memory list per name, kept in a map guarded by its own lock, until removeLog drops that
 * name's list.
 */
package com.dortabex.center.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logcat output under the app's tag (or the caller's), plus a small in-memory log per name that
 * writeLog fills and removeLog drops.
 */
public class LogUtils {

    public static boolean DEBUG = true;

    private static final String TAG = "Center";

    private static final Map<String, List<String>> logs = new HashMap<>();

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs a long text in pieces of at most chunkSize characters. */
    public static void logLong(String tag, String msg, int chunkSize) {
        if (msg == null) {
            debug(tag, null);
            return;
        }
        // chunkSize must be above zero or i never advances; e.g. length 10 with chunkSize 4 logs
        // characters 0-3, 4-7 and 8-9, and an empty text logs nothing.
        for (int i = 0; i < msg.length(); i += chunkSize) {
            debug(tag, msg.substring(i, Math.min(msg.length(), i + chunkSize)));
        }
    }

    public static void writeLog(String content, String name) {
        synchronized (logs) {
            List<String> lines = logs.get(name);
            if (lines == null) {
                lines = new ArrayList<>();
                logs.put(name, lines);
            }
            lines.add(content);
        }
        // Logged after the lock is released, so logcat output never holds it.
        debug(name, content);
    }

    public static void removeLog(String name) {
        synchronized (logs) {
            logs.remove(name);
        }
    }
}
