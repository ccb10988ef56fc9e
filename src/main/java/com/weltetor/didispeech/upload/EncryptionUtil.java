/*
 * Encrypts a file with a 128-bit AES key and wraps that key with an RSA public key read from the
 * speech remote config, so file and key can be sent apart. generateKey keeps its key in a field,
 * and encryptFile reads that field, so generateKey must run first on the same instance. encodeKey
 * takes the key as an argument and needs only a Base64 X.509 public key in the config.
 */
package com.weltetor.didispeech.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.weltetor.didispeech.framework.utils.SpeechApolloUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Encrypts a recording with a fresh AES key; the key itself travels RSA-encrypted with the public
 * key from the remote config (toggle Assistant_RSA_public_key_toggle, parameter publicKey).
 */
public class EncryptionUtil {
    /**
     * Set only by generateKey, and each call replaces it, so a file encrypted before a later call
     * can only be read with the earlier key.
     */
    private SecretKey key;

    public SecretKey generateKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        key = generator.generateKey();
        return key;
    }

    /** The key, RSA-encrypted with the configured public key, Base64 encoded. */
    public String encodeKey(SecretKey secretKey) throws Exception {
        String publicKey = SpeechApolloUtil.getExperimentValue(SpeechApolloUtil.RSA_PUBLIC_KEY_TOGGLE,
                SpeechApolloUtil.PUBLIC_KEY, "");
        // An empty value, the default passed above, means no key is configured, so the method
        // fails here rather than parsing nothing.
        if (TextUtils.isEmpty(publicKey)) {
            throw new IllegalStateException("no public key configured");
        }
        PublicKey rsaKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
        return Base64.encodeToString(cipher.doFinal(secretKey.getEncoded()), Base64.NO_WRAP);
    }

    public void encryptFile(File in, File out) throws Exception {
        if (key == null) {
            throw new IllegalStateException("generateKey first");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        InputStream is = new BufferedInputStream(new FileInputStream(in));
        OutputStream os;
        try {
            os = new CipherOutputStream(new BufferedOutputStream(new FileOutputStream(out)), cipher);
        } catch (Exception e) {
            // If the output file cannot be opened, the input stream that is already open is closed
            // before the error is rethrown.
            is.close();
            throw e;
        }
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } finally {
            is.close();
            // Closing the CipherOutputStream is what writes the final padded block; without it the
            // encrypted file would be cut short.
            os.close();
        }
    }
}
