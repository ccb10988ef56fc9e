/*
 * Turns byte arrays into MD5 hex strings.
 */
package com.didi.speech.android;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class CipherUtil {
    private CipherUtil() {}

    /** Hex MD5 of the bytes, in upper or lower case. */
    static String toMd5(byte[] bytes, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking keeps a negative byte such as -1 as "ff", so the 16-byte digest always
                // yields 32 characters.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
