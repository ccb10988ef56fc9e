package com.didi.security.wireless;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the request signer of the native security library (not available here): the
 * signature is the HMAC-SHA256 of the input under the given key, Base64 without line breaks; an
 * empty string when there is no key.
 */
public class WsgSigner {

    public static String sign(String key, String input) {
        if (key == null || key.isEmpty() || input == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(input.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
