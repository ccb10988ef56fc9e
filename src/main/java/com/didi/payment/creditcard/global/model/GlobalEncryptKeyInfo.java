package com.didi.payment.creditcard.global.model;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The keys of the card data: a fresh random AES key per instance, wrapped with the gateway's RSA
 * public key. The public key (Base64 of its X.509 form) is the setting "payment.card.publicKey"
 * (system property).
 */
public class GlobalEncryptKeyInfo {
    public static final String PUBLIC_KEY_PROPERTY = "payment.card.publicKey";
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public String getAESKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return key.toString();
    }

    public String getRSAPublicKey() {
        return System.getProperty(PUBLIC_KEY_PROPERTY, "");
    }

    /** Base64 of the RSA cipher text; null without a usable key. */
    public String encryptWithRSA(String data, String publicKey) {
        if (TextUtils.isEmpty(publicKey) || data == null) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
