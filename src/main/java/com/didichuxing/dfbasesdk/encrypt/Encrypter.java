package com.didichuxing.dfbasesdk.encrypt;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts uploads: AES-128/CBC with a fresh random key per upload (the first 16 bytes of the
 * output are the IV), and the key itself with the server's RSA public key (RSA/ECB/PKCS1,
 * Base64). The public key (Base64 X.509) comes from the system property
 * {@value #PUBLIC_KEY_PROPERTY} or {@link #setPublicKey}; without one, encryptKey answers null
 * and the server cannot read the upload.
 */
public class Encrypter {

    public static final String PUBLIC_KEY_PROPERTY = "dfbasesdk.rsa.publickey";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static String publicKey;

    public static void setPublicKey(String base64X509) {
        publicKey = base64X509;
    }

    public static byte[] generateKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    public static byte[] encryptBytes(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /** Encrypts text; the answer is Base64 (NO_WRAP) of IV + cipher text, null when it cannot be encrypted. */
    public static String encrypt(String text, byte[] key) {
        if (text == null) {
            return null;
        }
        byte[] out = encryptBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), key);
        return out != null ? Base64.encodeToString(out, Base64.NO_WRAP) : null;
    }

    /**
     * Encrypts the file's content into a new file beside it (name + ".enc"); null when the file is
     * missing or cannot be read or written.
     */
    public static File encryptFile(File file, byte[] key) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] encrypted;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                encrypted = encryptBytes(out.toByteArray(), key);
            } finally {
                in.close();
            }
            if (encrypted == null) {
                return null;
            }
            File target = new File(file.getParentFile(), file.getName() + ".enc");
            OutputStream os = new FileOutputStream(target);
            try {
                os.write(encrypted);
            } finally {
                os.close();
            }
            return target;
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptKey(byte[] key) {
        String pem = publicKey != null ? publicKey : System.getProperty(PUBLIC_KEY_PROPERTY);
        if (pem == null || key == null) {
            return null;
        }
        try {
            PublicKey rsa = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsa);
            return Base64.encodeToString(cipher.doFinal(key), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
