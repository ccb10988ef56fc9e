/*
 * Computes MD5 digests of byte arrays as hex strings. md5 hashes the input and passes the 16-byte
 * digest to toHexString with an empty separator, giving 32 hex characters.
 */
package com.didi.map.sdk.assistant.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtil {

    public static String toHexString(byte[] b, String split, boolean toUpCase) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {

            // Masking with 0xff stops sign extension: byte -1 gives "ff", not "ffffffff".
            String hexString = Integer.toHexString(b[i] & 0xff);
            if (toUpCase) {
                hexString = hexString.toUpperCase();
            }

            // Pads single digits, so 0x0a becomes "0a" and each byte always takes two characters.
            if (hexString.length() == 1) {
                sb.append("0");
            }
            // The separator follows every byte, including the last; an empty array gives "".
            sb.append(hexString).append(split);
        }

        return sb.toString();
    }

    public static String md5(byte[] input, boolean toUpCase) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(input);
            return toHexString(messageDigest.digest(), "", toUpCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


}
