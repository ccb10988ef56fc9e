/*
 * Static helpers with no shared state: closing without throwing, hashing a file, and deleting a
 * folder tree depth first.
 */
package com.didi.safety.god.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers of the card-capture flow.
 */
public class FileUtils {

    /**
     * Swallowing the close error lets this run in a finally block without hiding an earlier
     * exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            // Reads in 8 KB blocks, so a file is never loaded whole. Any failure gives null, and
            // the stream is closed in finally either way.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes as two hex digits, so the 16-byte digest
                // gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Children go first and their results are ignored. The result is the root's own delete, which
     * fails if any child remained; a missing path counts as deleted.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
