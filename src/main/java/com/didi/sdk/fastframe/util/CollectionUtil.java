package com.didi.sdk.fastframe.util;

import java.util.Collection;

/**
 * Null-safe checks on collections.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** True for null and for a collection without elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The element count; 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
