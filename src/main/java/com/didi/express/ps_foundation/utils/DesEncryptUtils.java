/*
 * Encrypts and decrypts with the JCA "DES" cipher, keyed by buildDesKey from a string, and wraps
 * the encrypted bytes in Base64 text. The two directions fail differently: the encrypt methods
 * throw IllegalStateException, while the decrypt methods print the stack trace and return null.
 */
package com.didi.express.ps_foundation.utils;

import com.didi.sdk.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 使用DES算法进行加解密
 */
public class DesEncryptUtils {

    /**
     * 使用DES加密并使用Base64编码
     */
    public static String encryptBase64(String secretKey, String plainText) {
        // A null plaintext gives an empty string rather than an exception.
        if (plainText == null) {
            return "";
        }
        String str = null;
        try {
            // The plaintext is encoded as UTF-8 before encryption.
            str = Base64.encode(encryptBytes(secretKey, plainText.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return str;
    }

    /**
     * 使用DES解密Base64编码的密文
     */
    public static String decryptBase64(String secretKey, String base64EncodedData) {
        String str = null;
        try {
            byte[] bytes = Base64.decode(base64EncodedData);
            // If decryptBytes fails it returns null, new String(null) then throws, and the catch
            // below makes the method return null.
            str = new String(decryptBytes(secretKey, bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 使用DES加密
     */
    public static byte[] encryptBytes(String secretKey, byte[] byteSource) {
        byte[] base64byte = null;
        try {
            // The plain "DES" name leaves the mode and padding to the provider's default, so both
            // sides must use the same provider setup.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, buildDesKey(secretKey));
            base64byte = cipher.doFinal(byteSource);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return base64byte;
    }

    /**
     * 使用DES解密
     */
    public static byte[] decryptBytes(String secretKey, byte[] byteSource) {
        byte[] base64byte = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, buildDesKey(secretKey));
            base64byte = cipher.doFinal(byteSource);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64byte;
    }

    /**
     * 由字符串生成DES密钥
     */
    public static Key buildDesKey(String secretKey) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key string and throws InvalidKeyException when
        // there are fewer than 8.
        DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes());
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        return secretKeyFactory.generateSecret(desKeySpec);
    }
}
