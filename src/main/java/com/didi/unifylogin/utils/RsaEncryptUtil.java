/*
 * RSA-encrypts a string with a public key that is stored as a Base64 X.509 string resource, and
 * returns the ciphertext as one line of Base64. The two public methods differ only in padding.
 */
package com.didi.unifylogin.utils;

import android.content.Context;
import android.util.Base64;
import com.didi.one.unifylogin.login.R;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.Cipher;

/** Encrypts sensitive fields with the passport server's RSA public key (a string resource). */
public class RsaEncryptUtil {
    private static String encrypt(Context context, String data, String transformation) {
        // A null input gives null without reading the key.
        if (data == null) {
            return null;
        }
        try {
            // The key is decoded and rebuilt on every call.
            byte[] keyBytes = Base64.decode(context.getString(R.string.login_unify_rsa_public_key), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NO_WRAP keeps the Base64 output free of line breaks.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LoginLog.write("RsaEncryptUtil", "encrypt failed: " + e);
            return null;
        }
    }

    /** PKCS#1 v1.5 padding. */
    public static String getRSAData(Context context, String data) {
        return encrypt(context, data, "RSA/ECB/PKCS1Padding");
    }

    /** OAEP padding (the upgraded password mode). */
    public static String getRSAEncryptData(Context context, String data) {
        return encrypt(context, data, "RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
    }
}
