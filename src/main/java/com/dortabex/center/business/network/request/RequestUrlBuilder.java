/*
 * Turns an action name and a RequestParamsBuilder into a GET url or a POST form map, and joins
 * parts into cache keys. build and buildParams walk the params the same way, first the named
 * params as alternating key and value entries, then the positional values. build percent-encodes
 * every piece through encode, while buildParams stores them as they are. buildCacheKey uses no
 * params and only joins its non-empty parts.
 */
package com.dortabex.center.business.network.request;

import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds request urls (<pubUrl>?action=<name>&<common params by name>&p=..&p=..) and cache keys.
 */
public class RequestUrlBuilder {

    public static String build(String baseUrl, String action, RequestParamsBuilder params) {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append(baseUrl.contains("?") ? '&' : '?').append("action=").append(encode(action));
        if (params != null) {
            List<String> named = params.getNamedParams();
            // Named params are read as pairs, key at i and value at i+1, so with an odd count the
            // last key has no partner and is left out: [a, 1, b] adds only "&a=1".
            for (int i = 0; i + 1 < named.size(); i += 2) {
                sb.append('&').append(encode(named.get(i))).append('=').append(encode(named.get(i + 1)));
            }
            // Every positional value goes out under the same name p, in list order.
            for (String value : params.getValues()) {
                sb.append("&p=").append(encode(value));
            }
        }
        return sb.toString();
    }

    /** The same params as form fields for a POST (keys p0, p1... are sent as p). */
    public static HashMap<String, String> buildParams(String action, RequestParamsBuilder params) {
        // A LinkedHashMap keeps insertion order, so action comes first; a named key equal to
        // "action" replaces that value in place.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("action", action);
        if (params != null) {
            List<String> named = params.getNamedParams();
            for (int i = 0; i + 1 < named.size(); i += 2) {
                map.put(named.get(i), named.get(i + 1));
            }
            List<String> values = params.getValues();
            // The index suffix keeps repeated values apart in the map: values [x, y] give p0=x and
            // p1=y.
            for (int i = 0; i < values.size(); i++) {
                map.put("p" + i, values.get(i));
            }
        }
        return map;
    }

    /** A cache key from its parts, e.g. buildCacheKey("userkey", "key"). */
    public static String buildCacheKey(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Null and empty parts are skipped, so no doubled underscore appears:
            // buildCacheKey("a", null, "", 3) gives "a_3".
            if (part == null || String.valueOf(part).isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * A null value is encoded as an empty string; URLEncoder turns a space into '+'.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
