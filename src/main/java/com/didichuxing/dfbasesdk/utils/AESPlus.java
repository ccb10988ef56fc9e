/*
 * encrypt and decrypt are inverses only under the same key string, since keyOf derives the cipher
 * key from it on every call; either method returns null instead of throwing on any failure, null
 * input included.
 */
package com.didichuxing.dfbasesdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5) of short texts under a text key (its MD5 is the AES-128 key); Base64 text. */
public class AESPlus {

    public static String encrypt(String key, String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, keyOf(key));
            // NO_WRAP keeps the Base64 text on one line; decrypt's DEFAULT decoding reads that
            // form as well.
            return Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String key, String encrypted) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, keyOf(key));
            // A wrong key or altered text usually fails the padding check in doFinal, which yields
            // null here.
            return new String(c.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static SecretKeySpec keyOf(String key) throws Exception {
        // MD5 always gives 16 bytes, so a key string of any length yields an AES-128 key.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
