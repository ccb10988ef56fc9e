/*
 * Hashes a byte array with MD5 and spells the 16-byte digest as 32 upper-case hex characters.
 */
package com.didi.hummerx.bundle.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests.
 */
public class EncryptUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** MD5 of the bytes as upper-case hex. */
    public static String md5ToString(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble goes first, so the byte 0xA3 becomes 'A' then '3'; the mask
                // undoes sign extension of negative bytes.
                out[i * 2] = HEX[(digest[i] >> 4) & 0xF];
                out[i * 2 + 1] = HEX[digest[i] & 0xF];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
