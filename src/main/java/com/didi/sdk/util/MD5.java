/*
 * Hashes UTF-8 text with MD5 into 32 upper-case hex characters.
 */
package com.didi.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public final class MD5 {

    private MD5() {
    }

    /** Upper-case hex MD5 of the UTF-8 text; null gives null. */
    public static String toMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns a byte of -1 into 255, printed "FF"; %02X pads 10 to "0A".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected at run time.
            throw new IllegalStateException(e);
        }
    }
}
