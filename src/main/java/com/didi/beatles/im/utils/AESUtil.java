/*
 * Makes encrypted copies of files. getEncryptFilePath maps a path to the same name inside an
 * encrypt subfolder of its directory, and encryptToNewFolder writes the encrypted bytes there,
 * optionally deleting the plain file.
 */
package com.didi.beatles.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps an encrypted copy of a chat file (a recording) next to it, in an "encrypt" folder.
 */
public class AESUtil {
    private static final String FOLDER = "encrypt";

    public static String getEncryptFilePath(String filePath) {
        File file = new File(filePath);
        // For /a/b/rec.amr this gives /a/b/encrypt/rec.amr.
        return new File(new File(file.getParentFile(), FOLDER), file.getName()).getAbsolutePath();
    }

    /**
     * Writes src encrypted with AES (key from the password) to dst, the IV first; deletes src
     * afterwards when asked. Returns whether it worked.
     */
    public static boolean encryptToNewFolder(String src, String dst, String password, boolean deleteSource) {
        File out = new File(dst);
        File parent = out.getParentFile();
        // Creates the destination folder when it is missing, and fails early if it cannot be made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // The 32-byte SHA-256 digest of the UTF-8 password is the AES key, so the same
            // password always yields the same key.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            // Each file gets a fresh random 16-byte IV, stored unencrypted as the first 16 bytes
            // of the output.
            new java.security.SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            try (InputStream in = new FileInputStream(src); OutputStream raw = new FileOutputStream(out)) {
                raw.write(iv);
                // Closing the cipher stream writes the final padded block before the outer streams
                // close.
                try (OutputStream enc = new CipherOutputStream(raw, cipher)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        enc.write(buf, 0, n);
                    }
                }
            }
            // The source is deleted only after the whole copy was written without an exception.
            if (deleteSource) {
                new File(src).delete();
            }
            return true;
        } catch (Exception e) {
            IMLog.e("AESUtil", "[encryptToNewFolder]", e);
            return false;
        }
    }
}
