/*
 * Null-tolerant helpers for arrays, collections and maps, where a null reference counts as empty
 * and has size 0. Most of the other helpers use these checks first, so a null argument gives an
 * empty result, does nothing, or logs "emptyList" or "emptyMap" instead of throwing. The
 * debug-print helpers send their output through HWLog under the caller's key.
 */
package com.didi.hawaii.utils;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合相关util
 */
@Keep
public class CollectionsUtils {

    public static boolean isEmpty(byte[] collection) {
        return collection == null || collection.length <= 0;
    }

    public static boolean isEmpty(int[] collection) {
        return collection == null || collection.length <= 0;
    }

    /**
     * The length check is on the array only, so an array holding only nulls still counts as
     * non-empty.
     */
    public static <T> boolean isEmpty(T[] collection) {
        return collection == null || collection.length <= 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> collection) {
        return collection == null || collection.size() <= 0;
    }

    public static int size(byte[] collection) {
        return collection != null ? collection.length : 0;
    }

    public static <T> int size(T[] collection) {
        return collection != null ? collection.length : 0;
    }

    public static int size(Collection<?> collection) {
        return isEmpty(collection) ? 0 : collection.size();
    }

    public static int size(Map<?, ?> collection) {
        return collection != null ? collection.size() : 0;
    }

    @SuppressWarnings("unchecked")
    public static <T> HashSet<T> newHashSet(T... value) {
        HashSet temp = new HashSet<>();
        for (T v : value) {
            temp.add(v);
        }
        return temp;
    }

    public static <T> void print(String key, Collection<T> collection) {
        if (isEmpty(collection)) {
            HWLog.d(key, "emptyList");
        } else {
            // All elements go into one log line, each preceded by a space, so [1, 2] logs " 1 2".
            // Elements must be non-null because toString is called on each.
            StringBuilder builder = new StringBuilder();
            for (T t : collection) {
                builder.append(" " + t.toString());
            }
            HWLog.d(key, builder.toString());
        }
    }

    public static <K, V> void print(String key, Map<K, V> map) {
        if (CollectionsUtils.isEmpty(map)) {
            HWLog.d(key, "emptyMap");
        } else {
            // Unlike the collection overload, this writes one log call per entry, formatted as "
            // key value". String concatenation prints null keys or values as "null".
            Set<Map.Entry<K, V>> entryList = map.entrySet();
            for (Map.Entry<K, V> entry : entryList) {
                K k = entry.getKey();
                V v = entry.getValue();
                HWLog.d(key, " " + k + " " + v);
            }
        }
    }

    public static <T> String getCollectionString(Collection<T> collection) {
        String strList = "";
        if (!isEmpty(collection)) {
            for (T t : collection) {
                // Elements are joined with no separator, so ["a", "bc"] gives "abc". An empty or
                // null collection gives "".
                strList += t.toString();
            }
        }
        return strList;
    }

    public static void clearData(Collection<?> collections) {
        if (collections == null) {
            return;
        }
        collections.clear();
    }

    public static <T> List<T> copyList(List<T> srcList) {
        // A new ArrayList is always returned, even for null input, so callers can change it
        // without affecting srcList. The element objects themselves are shared with srcList.
        List<T> tmpList = new ArrayList<>();
        if (!isEmpty(srcList)) {
            tmpList.addAll(srcList);
        }
        return tmpList;
    }
}
