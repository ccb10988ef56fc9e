/*
 * Null-tolerant text helpers: an emptiness test that treats null as empty, and UTF-8 form URL
 * encoding that turns null into the empty string.
 */
package com.didi.dimina.container.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
