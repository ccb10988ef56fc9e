package com.didi.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** True for null, "" and text of blanks only or "null". */
    public static boolean isEmpty(CharSequence s) {
        if (s == null) {
            return true;
        }
        String t = s.toString().trim();
        return t.length() == 0 || "null".equalsIgnoreCase(t);
    }

    /** URL-encodes as UTF-8; null gives "". */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
