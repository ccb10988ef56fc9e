/*
 * Reverses Encrypter.encryptBytes: splits off the first 16 bytes as the IV and AES-CBC decrypts
 * the rest, returning null on any failure.
 */
package com.didichuxing.dfbasesdk.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Reads answers encrypted the way {@link Encrypter} writes: Base64 of IV (16 bytes) + AES-128/CBC. */
public class Decrypter {

    public static byte[] decrypt(byte[] data, byte[] key) {
        // Needs more than 16 bytes, since a buffer holding only an IV carries no cipher text.
        if (data == null || key == null || data.length <= 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String base64, byte[] key) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] plain = decrypt(Base64.decode(base64, Base64.DEFAULT), key);
            return plain != null ? new String(plain, StandardCharsets.UTF_8) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
