/*
 * Encrypts or decrypts a whole byte array in one call with the JCA Cipher. Both public methods
 * hand their mode to run, which builds the cipher, keys it with the raw key bytes, adds an IV only
 * when one is given, and processes all the data in a single doFinal.
 */
package com.didi.mait.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of package files; the key's algorithm is the transformation's first part
 * (e.g. "AES/ECB/PKCS5Padding"), iv may be null for modes without one.
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static byte[] encrypt(byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key, transformation, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key, transformation, iv);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        // For "AES/CBC/PKCS5Padding" the key algorithm is "AES"; a transformation without a slash,
        // such as "AES", is used whole.
        String algorithm = transformation.split("/")[0];
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
        if (iv == null) {
            cipher.init(mode, keySpec);
        } else {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}
