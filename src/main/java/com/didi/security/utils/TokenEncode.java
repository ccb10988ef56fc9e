package com.didi.security.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the extra information sent with a device-token refresh (URL-safe Base64 of its UTF-8
 * text, without padding or line breaks).
 */
public class TokenEncode {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
