package com.didi.onehybrid.util;

import com.didi.sdk.util.MD5;

import java.util.Locale;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes.
 */
public final class MD5Util {

    private MD5Util() {
    }

    public static String getMD5(String text) {
        return text == null ? null : MD5.toMD5(text).toLowerCase(Locale.ROOT);
    }
}
