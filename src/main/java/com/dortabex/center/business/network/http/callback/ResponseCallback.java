package com.dortabex.center.business.network.http.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callbacks of one request, all on the main thread. The answer is parsed with Gson into T,
 * read from the anonymous subclass's type argument.
 * Order: onStart, then for a cached answer onCache(result) and onSuccess(result, true); for the
 * network answer
 * onResponse(body, status), then onResponse(result) and onSuccess(result, false) (plus onEmpty
 * when it carries no rows) when code is "1", else onFailure(result), onServerError(msg) and
 * onError(); when the connection fails onError(msg, -9996), onError(-9996) and onError();
 * last onFinish.
 */
public abstract class ResponseCallback<T> {

    /** The host (fragment or activity) the callback belongs to, if given. */
    protected Object host;

    public ResponseCallback() {
    }

    public ResponseCallback(Object host) {
        this.host = host;
    }

    /** The type the answer is parsed into. */
    public Type getType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != ResponseCallback.class) {
            if (c.getSuperclass() == StringResponseCallback.class || c.getSuperclass() == Object.class) {
                return String.class;
            }
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return String.class;
    }

    public void onStart() {
    }

    /** The raw body of the network answer and the HTTP status. */
    public void onResponse(String response, int statusCode) {
    }

    /** The parsed network answer when its code is "1". */
    public void onResponse(T result) {
    }

    /** The stored answer, handed over before onSuccess(result, true). */
    public void onCache(T result) {
    }

    public void onSuccess(T result, boolean isCache) {
    }

    /** A successful answer without rows (or with empty data). */
    public void onEmpty(T result) {
    }

    public void onEmpty() {
    }

    /** The server answered with a code other than "1". */
    public void onFailure(T result) {
    }

    /** The server's message of a failed answer. */
    public void onServerError(String msg) {
    }

    /** The request failed: no connection (-9996), a bad HTTP status or an unreadable answer. */
    public void onError(String msg, int code) {
    }

    public void onError(int code) {
    }

    /** Any failure (server or network). */
    public void onError() {
    }

    public void onFinish() {
    }
}
