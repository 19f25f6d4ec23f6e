/*
 * Declares start, two-string result and finish notifications.
 */
package com.dortabex.center.callback;

/** 回调接口。*/
public interface ResultCallback {
    void onStarted();

    void onResult(String first, String second);

    void onFinished();
}
