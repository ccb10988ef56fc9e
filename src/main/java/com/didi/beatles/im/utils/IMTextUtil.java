/*
 * Emptiness checks for text and collections that accept null: null counts as empty, as do zero
 * length and no elements.
 */
package com.didi.beatles.im.utils;

import java.util.Collection;

public class IMTextUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
