package com.dortabex.center.ui.share;

/**
 * Reports whether an operation worked.
 */
public interface OnResultCallback {

    void onSuccess();

    void onFail();
}
