package com.didi.cons.util;

import java.util.Locale;

/**
 * Encodes colours for the pay trace payload.
 */
public class TraceUtil {

    /**
     * A colour such as "#ff6435" or "FF6435" becomes its upper-case hex digits, "FF6435". Null
     * gives an empty string.
     */
    public static String encodeColor(String color) {
        if (color == null) {
            return "";
        }
        String hex = color.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        return hex.toUpperCase(Locale.ROOT);
    }
}
