package com.didi.aoe.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5
 */
public final class MD5Util {

    private MD5Util() {
    }

    /**
     * MD5 of the file at path as 32 lower-case hex digits; null when the path is null or the file
     * cannot be read.
     */
    public static String getFileMd5(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream is = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
