/*
 * Builds and runs one HTTP call from a RequestBuilder's settings. execute picks a cache key and
 * the cache rules, then a task on a three-thread pool hands over any stored answer, sends the
 * request with HttpURLConnection, stores good answers and posts the outcome to the main thread.
 * deliver turns the body into callback events: it parses with Gson into the callback's type,
 * splits success from server failure through BaseResult.isSuccess, and flags empty pages. Stored
 * answers live in the "http_cache" shared preferences with a timestamp, or in a process-wide map
 * when no app context exists.
 */
package com.dortabex.center.business.network.http.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PageItemData;
import com.dortabex.center.bean.ResultDataItem;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.utils.AppInfoUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the backend. It runs on a small pool and answers on the main thread; with
 * the cache on, the last stored answer for the cache key is handed over first.
 */
public class HttpRequest {

    /** The code callers test for a failed connection. */
    public static final int NETWORK_ERROR = -9996;

    /**
     * Shared by all requests, so at most three run at once and the rest wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Used only while no app context exists. It keeps no timestamps, so cacheTime is not checked
     * there.
     */
    private static final Map<String, String> MEMORY_CACHE = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    /**
     * The builder is read when execute runs, so changing it after build affects later executions
     * of this request.
     */
    private final RequestBuilder builder;

    HttpRequest(RequestBuilder builder) {
        this.builder = builder;
    }

    public <T> void execute(ResponseCallback<T> callback) {
        execute(callback, builder.tag);
    }

    public <T> void execute(final ResponseCallback<T> callback, String tag) {
        // Key order is the explicit cache key, else the url plus its encoded form, else the bare
        // url; url u with params {p0=5} gives "u?p=5".
        final String cacheKey = builder.cacheKey != null ? builder.cacheKey
                : builder.params != null ? builder.url + "?" + encodeParams(builder.params) : builder.url;
        // The stored answer is read only with useCache on, no forced refresh, and cacheFirst unset
        // or true.
        final boolean readCache = builder.useCache && !builder.forceRefresh
                && (builder.cacheFirst == null || builder.cacheFirst);
        // saveCache alone stores answers without ever reading them back.
        final boolean saveCache = builder.useCache || builder.saveCache;
        final Handler main = new Handler(Looper.getMainLooper());
        if (callback != null) {
            // onStart runs on the caller's thread before the task is queued.
            callback.onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Without a callback there is no type to parse into, so the stored answer is not
                // read.
                if (readCache && callback != null) {
                    String cached = readCache(cacheKey, builder.cacheTime);
                    if (cached != null) {
                        final T result = parse(cached, callback.getType());
                        if (result != null) {
                            // Posted before the network call starts, so onCache and onSuccess with
                            // isCache true come before the network answer's callbacks.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onCache(result);
                                    callback.onSuccess(result, true);
                                }
                            });
                        }
                    }
                }
                // A one-element array lets send return the body and still report the status code.
                final int[] status = new int[1];
                final String body;
                String error = null;
                String answer = null;
                try {
                    answer = send(status);
                } catch (Exception e) {
                    // Any failure, such as a bad url, a timeout or an IO error, leaves body null,
                    // which deliver reports as NETWORK_ERROR.
                    error = String.valueOf(e.getMessage());
                }
                body = answer;
                final String errorMsg = error;
                // Only a received body with status 200 may be stored.
                if (body != null && status[0] == 200 && saveCache) {
                    final T check = callback == null ? null : parse(body, callback.getType());
                    // A BaseResult is stored only when isSuccess is true; other types are stored
                    // when they parse to non-null, and every body is stored when there is no
                    // callback to parse with.
                    if (check instanceof BaseResult ? ((BaseResult) check).isSuccess() : callback == null || check != null) {
                        writeCache(cacheKey, body);
                    }
                }
                // Posted even without a callback so the flow is the same; the null check inside
                // skips delivery.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            deliver(callback, body, status[0], errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each path ends in onFinish. A missing body fires three onError overloads with NETWORK_ERROR,
     * then onFinish.
     */
    private <T> void deliver(ResponseCallback<T> callback, String body, int status, String errorMsg) {
        if (body == null) {
            callback.onError(errorMsg, NETWORK_ERROR);
            callback.onError(NETWORK_ERROR);
            callback.onError();
            callback.onFinish();
            return;
        }
        // The raw body and status go out before parsing, whatever the status.
        callback.onResponse(body, status);
        // A non-200 body, or a 200 body that does not parse into the type, goes to onError with
        // the body and status.
        T result = status == 200 ? parse(body, callback.getType()) : null;
        if (result == null) {
            callback.onError(body, status);
            callback.onError(status);
            callback.onError();
            callback.onFinish();
            return;
        }
        // A result that is not a BaseResult counts as success once it parses.
        if (!(result instanceof BaseResult) || ((BaseResult) result).isSuccess()) {
            callback.onResponse(result);
            callback.onSuccess(result, false);
            // Emptiness is reported after onSuccess, not instead of it.
            if (isEmpty(result)) {
                callback.onEmpty(result);
                callback.onEmpty();
            }
        } else {
            // A server-side failure fires onFailure, then onServerError with the server's message,
            // then the bare onError.
            callback.onFailure(result);
            callback.onServerError(((BaseResult) result).getMsg());
            callback.onError();
        }
        callback.onFinish();
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(String body, Type type) {
        // String callbacks get the raw body unparsed.
        if (type == String.class) {
            return (T) body;
        }
        try {
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True only for list-shaped results with no rows. A BaseDataResult whose data is null or a
     * single object is not empty, while one whose data is an empty list is.
     */
    private static boolean isEmpty(Object result) {
        Collection<?> rows = null;
        if (result instanceof PageItem) {
            PageItem<?> page = (PageItem<?>) result;
            if (page.getData() == null) {
                return true;
            }
            rows = page.getData().getRows();
        } else if (result instanceof BaseRowResult) {
            Object data = ((BaseRowResult<?>) result).getData();
            if (data == null) {
                return true;
            }
            if (!(data instanceof PageItemData) && !(data instanceof Collection)) {
                return false;
            }
            // Rows are read through getRows, not from data, once data is known to be list-shaped.
            rows = ((BaseRowResult<?>) result).getRows();
        } else if (result instanceof ResultDataItem) {
            ResultDataItem<?> item = (ResultDataItem<?>) result;
            return item.getData() == null || item.getData().getRows() == null;
        } else if (result instanceof BaseDataResult) {
            Object data = ((BaseDataResult<?>) result).getData();
            if (!(data instanceof Collection)) {
                return false;
            }
            rows = (Collection<?>) data;
        } else {
            return false;
        }
        return rows == null || rows.isEmpty();
    }

    private String send(int[] status) throws Exception {
        String url = builder.url;
        String form = null;
        // Params take priority; the url is then used as given, and the form goes in the body.
        if (builder.params != null) {
            form = encodeParams(builder.params);
        } else if (builder.post && url.contains("?")) {
            form = url.substring(url.indexOf('?') + 1);
            url = url.substring(0, url.indexOf('?'));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 15 s to read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        if (builder.headers != null) {
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                // Header values go through String.valueOf, so a null value is sent as "null".
                conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        try {
            // Without a form, the request stays a GET.
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            status[0] = conn.getResponseCode();
            // Status 400 and above reads the error stream, so the body of a 404 or 500 still
            // reaches deliver. A null error stream gives an empty body.
            InputStream in = status[0] < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects in finally, so the connection is released on errors too.
            conn.disconnect();
        }
    }

    /** Map entries as form fields; keys p0, p1... are the positional params, sent as p. */
    static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys such as p0 or p12 all become "p", so {p0=a, p1=b} encodes as "p=a&p=b" in the
            // map's iteration order.
            String key = entry.getKey().matches("p\\d+") ? "p" : entry.getKey();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(key)).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    static String encode(Object value) {
        try {
            // A null value becomes an empty field. URLEncoder uses form encoding, so a space
            // becomes '+'.
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static SharedPreferences cachePrefs() {
        Context context = ZApplication.getAppContext();
        return context == null ? null : context.getSharedPreferences("http_cache", Context.MODE_PRIVATE);
    }

    static String readCache(String key, long cacheTime) {
        SharedPreferences prefs = cachePrefs();
        // The preferences are used when an app context exists, otherwise the memory map.
        String body = prefs != null ? prefs.getString(key, null) : MEMORY_CACHE.get(key);
        long time = prefs != null ? prefs.getLong(key + "#time", 0) : 0;
        // A cacheTime of 0 or less means no expiry. With cacheTime 60000, an answer stored 61 s
        // ago gives null.
        if (body != null && cacheTime > 0 && prefs != null && System.currentTimeMillis() - time > cacheTime) {
            return null;
        }
        return body;
    }

    static void writeCache(String key, String body) {
        SharedPreferences prefs = cachePrefs();
        if (prefs != null) {
            // apply writes asynchronously, and the timestamp is kept under the key plus "#time".
            prefs.edit().putString(key, body).putLong(key + "#time", System.currentTimeMillis()).apply();
        } else {
            MEMORY_CACHE.put(key, body);
        }
    }

    /**
     * Settings of one request.
     */
    public static class RequestBuilder {
        String url;
        boolean post;
        /**
         * Form fields sent in the POST body; they also feed the default cache key.
         */
        Map<String, String> params;
        boolean useCache;
        boolean saveCache;
        /**
         * Boxed so that "never set" (null) reads as true in execute.
         */
        Boolean cacheFirst;
        String cacheKey;
        /**
         * Age limit in ms; 0, the default, means no limit.
         */
        long cacheTime;
        String tag;
        Map<String, String> headers;
        boolean forceRefresh;
        boolean showLoading;
        boolean encrypt;
        boolean async = true;
        boolean retry;

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** POST: the url's query (or the params) go in the body. */
        public RequestBuilder setPost(boolean post) {
            this.post = post;
            return this;
        }

        /** Form fields to POST (see RequestUrlBuilder.buildParams). */
        public RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            // Setting params also switches the request to POST.
            this.post = true;
            return this;
        }

        /** Store answers under the cache key and hand the stored one over first. */
        public RequestBuilder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        /** Store answers under the cache key without handing the stored one over. */
        public RequestBuilder setSaveCache(boolean saveCache) {
            this.saveCache = saveCache;
            return this;
        }

        /** Whether the stored answer is handed over before the network one (on by default). */
        public RequestBuilder setCacheFirst(boolean cacheFirst) {
            this.cacheFirst = cacheFirst;
            // Turning it on also turns the cache on. Turning it off leaves useCache as it was but
            // stops execute from reading the stored answer.
            if (cacheFirst) {
                this.useCache = true;
            }
            return this;
        }

        public RequestBuilder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        /** How long (ms) a stored answer may be handed over. */
        public RequestBuilder setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        public RequestBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /** Skip the stored answer this time. */
        public RequestBuilder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public RequestBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public RequestBuilder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public RequestBuilder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public RequestBuilder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }

    /**
     * The params of one request: the common params (device, app, account) sent by name, and
     * the caller's values in the order added, each sent as p.
     */
    public static class RequestParamsBuilder {
        /**
         * Only flags; the values are read when getNamedParams runs, so they reflect the store at
         * that moment.
         */
        boolean common;
        boolean extra;
        /**
         * Positional values as strings, with null stored as "".
         */
        final List<String> values = new ArrayList<>();

        /** Adds the common params: device id, version, channel, os, model. */
        public RequestParamsBuilder addCommonParams() {
            common = true;
            return this;
        }

        /** Adds the stored account (account, uid) by name. */
        public RequestParamsBuilder addExtraParams() {
            extra = true;
            return this;
        }

        public RequestParamsBuilder add(Object value) {
            values.add(value == null ? "" : String.valueOf(value));
            return this;
        }

        /** The first page. */
        public RequestParamsBuilder addPageIndex() {
            return add(1);
        }

        /** The page size. */
        public RequestParamsBuilder addPageSize() {
            return add(20);
        }

        public RequestParamsBuilder build() {
            return this;
        }

        public List<String> getValues() {
            return values;
        }

        /** The named params, in order: name, value, name, value... */
        public List<String> getNamedParams() {
            // The result alternates names and values, as in ["deviceid", id, "version", v, ...].
            List<String> named = new ArrayList<>();
            Context context = ZApplication.getAppContext();
            if (common) {
                named.add("deviceid");
                // Without an app context these values are empty strings, though the model is still
                // read.
                named.add(context == null ? "" : PreferenceHelper.getInstance().getString("key_device_id", ""));
                named.add("version");
                named.add(context == null ? "" : AppInfoUtils.getVersionName(context));
                named.add("channel");
                named.add(context == null ? "" : AppInfoUtils.getChannel(context));
                named.add("os");
                named.add("android");
                named.add("model");
                named.add(AppInfoUtils.getPhoneModel());
            }
            // The account params need a context; without one they are left out entirely rather
            // than sent empty.
            if (extra && context != null) {
                named.add("account");
                // The stored account name goes through StringUtils.decode before it is sent.
                named.add(StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", "")));
                named.add("uid");
                named.add(PreferenceHelper.getInstance().getString("key_user_id", ""));
            }
            return named;
        }
    }
}
