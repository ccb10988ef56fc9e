/*
 * Computes a file's MD5 as lowercase hex and deletes files or whole folder trees, children first.
 */
package com.didichuxing.dfbasesdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** File helpers used by the face/security modules. */
public class FileUtils {

    public static String getFileMd5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // Try-with-resources closes the stream even when reading throws; a missing file makes the
        // method throw.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // Masking with 0xff keeps each byte positive, so byte -1 prints "ff" and 10 prints
            // "0a"; the 16 digest bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    /** Deletes a file or a directory with everything below it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because a folder that still holds entries cannot be deleted.
                // Their results are ignored, and only this file's delete decides the return value.
                delete(child);
            }
        }
        return file.delete();
    }
}
