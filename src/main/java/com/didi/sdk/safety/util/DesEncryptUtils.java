/*
 * Converts strings to and from Base64-wrapped DES ciphertext under a caller-supplied key string.
 * encode turns the message's UTF-8 bytes into cipher bytes through getEncCode and Base64-encodes
 * them, and decode reverses this through getDesCode. Both paths build their key with getKey. An
 * empty or null message yields "", and any failure yields null rather than an exception.
 */
package com.didi.sdk.safety.util;

import android.text.TextUtils;

import com.didi.sdk.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptUtils {

    /**
     * If getDesCode swallows a cipher error and returns null, new String(null) throws
     * NullPointerException, which the catch below turns into a null return.
     */
    public static String decode(String key, String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        String finalMessage = null;
        try {
            byte[] bytesrc = Base64.decode(message);
            byte[] retByte = getDesCode(key, bytesrc);
            finalMessage = new String(retByte);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return finalMessage;
    }


    public static String encode(String key, String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        String finalMessage = null;
        try {
            byte[] bytesrc;
            bytesrc = message.getBytes("UTF-8");
            byte[] retByte = getEncCode(key, bytesrc);
            finalMessage = Base64.encode(retByte);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return finalMessage;
    }

    /**
     * Errors are printed and swallowed here, so callers see a null array instead of an exception.
     * Passing only "DES" leaves the mode and padding to the provider's defaults.
     */
    private static byte[] getDesCode(String strKey,byte[] destmp) {
        Cipher cipher = null;
        byte[] deCodeByte = null;
        try {
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, getKey(strKey));
            deCodeByte = cipher.doFinal(destmp);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return deCodeByte;
    }

    private static byte[] getEncCode(String strKey,byte[] destmp) {
        Cipher cipher = null;
        byte[] deCodeByte = null;
        try {
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(strKey));
            deCodeByte = cipher.doFinal(destmp);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return deCodeByte;
    }
    /**
     * DESKeySpec uses the first 8 bytes of the key string's default-charset bytes and throws if
     * there are fewer. That exception, or the NullPointerException from a null key, is caught by
     * getDesCode and getEncCode and ends as a null result.
     */
    private static Key getKey(String strKey) throws Exception {
        DESKeySpec dks = new DESKeySpec(strKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        return keyFactory.generateSecret(dks);
    }

}
