package com.dortabex.center.business.network.http.callback;

/**
 * A callback that takes the answer's body as it is (T is String).
 */
public abstract class StringResponseCallback<T> extends ResponseCallback<T> {

    public StringResponseCallback() {
    }
}
