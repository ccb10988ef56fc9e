/*
 * Turns a string map into a key-sorted, encoded query string, and appends object-valued parameters
 * to a URL. buildQueryString first flattens the map with toPairList. It then sorts the pairs with
 * KVPairComparator, so the output does not depend on HashMap iteration order. appendQueryParams
 * works on its own through Android's Uri.Builder and keeps the map's iteration order.
 */
package com.didi.express.ps_foundation.webview.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.didi.sdk.util.TextUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DidiHttpUtils {
    /**
     * Always returns a new mutable LinkedList, and never null. It is empty for a null or empty
     * map, so callers can sort or iterate it without checks.
     */
    public static List<Pair<String, String>> toPairList(Map<String, String> params) {
        List<Pair<String, String>> kvPair = new LinkedList<Pair<String, String>>();
        if (params == null || params.size() == 0) {
            return kvPair;
        }

        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = params.get(key);
            kvPair.add(new Pair<String, String>(key, value));
        }
        return kvPair;
    }

    /**
     * Orders pairs by key alone with String.compareTo, so a null key throws NullPointerException.
     */
    public static class KVPairComparator implements Comparator<Pair<String, String>> {
        @Override
        public int compare(Pair<String, String> pairA, Pair<String, String> pairB) {
            String keyA = pairA.first;
            String keyB = pairB.first;
            return keyA.compareTo(keyB);
        }

    }

    /**
     * Example: {"__x_t":"1", "a":"x y", "b":"2", "c":""} sorts to __x_t, a, b, c ('_' sorts before
     * 'a'). __x_t is skipped for its prefix and c for its empty value, leaving "a=<encoded x
     * y>&b=2".
     */
    public static String buildQueryString(Map<String, String> params) {
        List<Pair<String, String>> kvPair = toPairList(params);
        Collections.sort(kvPair, new KVPairComparator());
        StringBuilder escapeKVQueryStr = new StringBuilder();
        String escapeKey = null, escapeValue = null;
        for (Pair<String, String> p : kvPair) {

            /**
             * key以__x_开头的参数不参与拼接
             */
            if (p.first.startsWith("__x_")) {
                continue;
            }

            escapeKey = TextUtil.encode(p.first);

            String value = p.second;
            // A null or empty value drops the whole pair, key included, so such keys never appear
            // in the result.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            escapeValue = TextUtil.encode(value);
            // The separator goes only between emitted pairs, so the string never starts or ends
            // with "&".
            if (escapeKVQueryStr.length() > 0) {
                escapeKVQueryStr.append("&");
            }
            escapeKVQueryStr.append(escapeKey).append("=").append(escapeValue);
        }
        return escapeKVQueryStr.toString();
    }

    /**
     * Returns url unchanged when params is null or url is empty. Null values become empty strings,
     * and each key is cast to String. Uri.Builder encodes both key and value.
     */
    public static String appendQueryParams(String url, HashMap<String, Object> params) {
        if (params == null) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder urlBuilder = uri.buildUpon();
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        for (Map.Entry entry : entrySet) {
            urlBuilder.appendQueryParameter((String)entry.getKey(),
                    entry.getValue() == null ? "" : entry.getValue().toString());
        }
        return urlBuilder.toString();
    }
}
