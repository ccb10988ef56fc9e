/*
 * Null-tolerant size and emptiness checks for collections, maps and object arrays, where a null
 * argument counts as empty with size zero.
 */
package com.didi.address.fastframe;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {

    public static boolean isCollectionEmpty(Collection c) {
        return c == null || c.size() == 0;
    }

    public static boolean isMapEmpty(Map m) {
        return m == null || m.size() == 0;
    }

    public static boolean isArrayEmpty(Object[] o) {
        return o == null || o.length == 0;
    }

    /**
     * Returns 0 instead of throwing on null, so sizes can be compared without a separate null
     * check.
     */
    public static int collectionSize(Collection c) {
        return c == null ? 0 : c.size();
    }

    public static int mapSize(Map m) {
        return m == null ? 0 : m.size();
    }

    public static int arrayLength(Object[] o) {
        return o == null ? 0 : o.length;
    }
}
