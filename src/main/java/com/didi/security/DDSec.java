package com.didi.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes text for device identifiers (URL-safe Base64 of the UTF-8 text, without padding).
 */
public class DDSec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
