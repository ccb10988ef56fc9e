package com.valrelin.function.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a Base64 X.509 public key; the cipher text comes back as Base64.
 */
public class MFERSAUtil {

    public static String encrypt(String data, String publicKey) throws Exception {
        byte[] keyBytes = Base64.getInstance().decodeBytes(publicKey);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getInstance().encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
