package com.didi.nav.driving.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-tolerant size and emptiness checks for collections, arrays and maps. A null argument counts
 * as empty and has size 0, so callers need no separate null check.
 */
public class CollectionUtil {
    public static boolean isEmpty(Collection collection) {
        if (collection == null || collection.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(Object[] objs) {
        if (objs == null || objs.length == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(Map map) {
        if (map == null || map.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for null instead of throwing, so size(null) and size of an empty list agree, and
     * isEmpty is true for both.
     */
    public static int size(Collection collection) {
        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    public static int size(Object[] objs) {
        if (objs == null) {
            return 0;
        }
        return objs.length;
    }

    public static int size(Map map) {
        if (map == null) {
            return 0;
        }
        return map.size();
    }
}
