/*
 * Wraps native encryption behind helpers that return null instead of throwing. The instance key
 * and secret feed encryptString and encryptBytes, while decryptBytes and encryptBytesWithKey take
 * a caller-supplied session byte array instead. String methods convert text with the platform
 * default charset, delegate to the byte methods, and Base64-encode ciphertext without line breaks.
 * Empty input, missing key material and any Throwable from the native calls all produce null.
 */
package com.didi.security.crypt;

import android.text.TextUtils;
import android.util.Base64;

import com.didi.security.wireless.SecurityLib;

/**
 * 加密
 */
public class CryptManager {

    /**
     * Both key and secret must be non-null for encryptBytes to run; they are public and mutable,
     * so reassigning them affects later calls.
     */
    public String key;
    public String secret;

    public CryptManager(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    /**
     * Returns null for null or empty text, or when encryptBytes yields null; otherwise returns the
     * ciphertext as a single-line Base64 string.
     */
    public String encryptString(String plainString) {
        if (TextUtils.isEmpty(plainString)) {
            return null;
        }

        byte[] plainBytes = plainString.getBytes();
        byte[] cipherBytes = encryptBytes(plainBytes);
        if (cipherBytes != null) {
            return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
        }

        return null;
    }

    public byte[] encryptBytes(byte[] plainBytes) {
        // Missing key material stops the method before the native call, so a half-configured
        // instance yields null rather than an error.
        if (key == null || secret == null) {

            return null;
        }

        byte[] cipherBytes = null;
        try {
            // Catching Throwable also absorbs errors such as a native library that failed to load,
            // leaving cipherBytes null.
            cipherBytes = SecurityLib.nativeEncrypt(key, secret, plainBytes);
        } catch (Throwable ex) {
        }

        return cipherBytes;
    }

    /**
     * Static, so no instance key is involved, only the given session bytes; returns null if either
     * array is null or empty, or if the native call throws.
     */
    public static byte[] decryptBytes(byte[] cipherBytes, byte[] session) {
        if (cipherBytes == null || cipherBytes.length <= 0) {
            return null;
        }
        if (session == null || session.length <= 0) {
            return null;
        }
        byte[] plainBytes = null;
        try {
            plainBytes = SecurityLib.nativeDecrypt2(cipherBytes, session);
        } catch (Throwable ex) {
        }

        return plainBytes;
    }

    public String decryptString(String cipher, String base64Key) {
        if (TextUtils.isEmpty(base64Key)) {
            return null;
        }

        if (TextUtils.isEmpty(cipher)) {
            return null;
        }

        // The key arrives Base64-encoded and is decoded to raw session bytes; malformed Base64
        // makes Base64.decode throw out of this method.
        byte[] userAppKey = Base64.decode(base64Key, Base64.NO_WRAP);
        // The cipher string is passed as its default-charset bytes, as is.
        byte[] cleartextBytes = decryptBytes(cipher.getBytes(), userAppKey);
        if (cleartextBytes == null) {
            return null;
        }
        String clearText = null;
        try {
            clearText = new String(cleartextBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clearText;
    }

    public String encryptStringWithKey(String inputStr, String base64Key) {


        if (TextUtils.isEmpty(base64Key)) {
            return null;
        }

        if (TextUtils.isEmpty(inputStr)) {
            return null;
        }

        byte[] plainBytes = inputStr.getBytes();
        // Here the key string's own bytes serve as the session, with no Base64 decoding.
        byte[] userAppKey = base64Key.getBytes();
        byte[] cipherBytes = encryptBytesWithKey(plainBytes, userAppKey);
        if (cipherBytes != null) {
            return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
        }

        return null;
    }

    /**
     * Applies the same null and empty checks as decryptBytes; the instance key and secret are not
     * used.
     */
    public byte[] encryptBytesWithKey(byte[] plainBytes, byte[] session) {
        if (plainBytes == null || plainBytes.length <= 0) {
            return null;
        }
        if (session == null || session.length <= 0) {
            return null;
        }
        byte[] cipherBytes = null;
        try {
            cipherBytes = SecurityLib.nativeEncrypt2(plainBytes, session);
        } catch (Throwable ex) {
        }

        return cipherBytes;
    }
}
