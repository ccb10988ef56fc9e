package com.didi.drouter.utils;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TextUtils {

    /**
     * The map must be non-null; each entry overwrites any value already stored under the same key
     * in the bundle.
     */
    public static void putMapToBundle(Bundle bundle, Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
    }

    public static String nullToEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }

    public static String stripQuery(@Nullable String uri) {
        if (uri != null) {
            int indexOfQ = uri.indexOf("?");
            return indexOfQ != -1 ? uri.substring(0, indexOfQ) : uri;
        }
        return null;
    }

    @NonNull
    public static Map<String, String> getQueryMap(@Nullable Uri uri) {
        if (uri == null) {
            return Collections.emptyMap();
        }
        String queryStr = uri.toString();
        // A URI with no '?' has no query, so it skips parsing and returns an empty map.
        if (queryStr.indexOf('?') == -1) {
            return Collections.emptyMap();
        }
        return parseQueryMap(queryStr);
    }

    @NonNull
    public static Map<String, String> parseQueryMap(@Nullable String queryStr) {
        if (queryStr == null) {
            return Collections.emptyMap();
        }
        // The text up to the first '?' is dropped, then everything from '#' on; a string without
        // '?' is parsed whole as a query.
        int indexOfQ = queryStr.indexOf("?");
        if (indexOfQ != -1) {
            queryStr = queryStr.substring(indexOfQ + 1);
        }
        int indexOfTag = queryStr.indexOf("#");
        if (indexOfTag != -1) {
            queryStr = queryStr.substring(0, indexOfTag);
        }
        int start = 0;
        Map<String, String> map = new ArrayMap<>();
        // The do-while runs at least once, so an empty query makes one pass with an empty key,
        // which is skipped; for example "a=1&b&=2" gives a->"1", b->"" and skips "=2".
        do {
            int nextAmpersand = queryStr.indexOf('&', start);
            if (nextAmpersand == -1) {
                nextAmpersand = queryStr.length();
            }

            int nextEquals = queryStr.indexOf('=', start);
            // An '=' beyond the next '&' belongs to a later pair, so this pair is taken as a bare
            // key with an empty value.
            if (nextEquals > nextAmpersand || nextEquals == -1) {
                nextEquals = nextAmpersand;
            }
            String key = queryStr.substring(start, nextEquals);
            if (!android.text.TextUtils.isEmpty(key)) {
                String value;
                if (nextEquals == nextAmpersand) {
                    value = "";
                } else {
                    value = queryStr.substring(nextEquals + 1, nextAmpersand);
                }
                // For duplicate keys the later pair overwrites the earlier one.
                map.put(key, value);
            }

            start = nextAmpersand + 1;

        } while (start < queryStr.length());
        return Collections.unmodifiableMap(map);
    }

    @NonNull
    public static Uri normalizeUri(@Nullable Uri uri) {
        if (uri == null) {
            return Uri.parse("://");
        }
        String tmp = nullToEmpty(uri.getScheme()).toLowerCase() + "://" +
                nullToEmpty(uri.getHost()).toLowerCase() +
                nullToEmpty(uri.getPath()).toLowerCase();
        return Uri.parse(tmp);
    }

    @NonNull
    public static Uri toNormalizedUri(@Nullable String uri) {
        if (uri == null) {
            return Uri.parse("://");
        }
        return normalizeUri(Uri.parse(uri));
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean hasInvalidChars(String str) {
        // Returns true only for a non-null string that contains a character other than a letter,
        // digit, underscore or '/'; null and empty strings return false.
        return str != null && !str.matches("[\\w/]*");
    }
}
