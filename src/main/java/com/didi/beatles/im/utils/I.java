package com.didi.beatles.im.utils;

/**
 * Joins the parts of a log text.
 */
public class I {
    public static String t(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
