/*
 * Keeps copies of bundled Android assets in a private app directory in step with expected MD5
 * digests. releaseAssets walks parallel arrays of asset names and digests and hashes each existing
 * copy with md5. It copies the asset again through copyAssetToFile whenever isOutdated reports a
 * missing file or a differing digest.
 */
package com.didi.sec.algo.toolkit;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Synchronized on the class, so two threads never write an asset copy at once. Open or copy
     * errors reach the caller and leave whatever was written; the next MD5 check sees the mismatch.
     */
    public static synchronized void copyAssetToFile(Context context, File dir, String name) throws Exception {
        File modelFile = new File(dir, name);
        if (!modelFile.exists()) {
            modelFile.createNewFile();
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(name);
            out = new FileOutputStream(modelFile);
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Streams the file in 1 KiB chunks into an MD5 digest and returns it as lowercase hex. A null,
     * a directory, a missing file or any read error is logged and gives an empty string.
     */
    public static String md5(File file) {
        if (file != null && file.isFile()) {
            FileInputStream in = null;
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    md5.update(buffer, 0, length);
                }
                byte[] digest = md5.digest();
                return toHexString(digest);
            } catch (Exception e) {
                CPLog.log(e.getMessage());
            } finally {
                closeQuietly(in);
            }
        }
        return "";
    }

    public static boolean isOutdated(File file, String md5) {
        // The existence check short-circuits, so md5 never runs on a missing file. An empty md5
        // result differs from a 32-character expected digest, so unreadable files also count as
        // outdated.
        return !file.exists() || !md5.equals(md5(file));
    }

    public static void releaseAssets(Context context, String storage, String[] assets, String[] md5s) {
        File dir = context.getDir(storage, Context.MODE_PRIVATE);
        // The try wraps the whole loop, so the first failing copy is logged and the remaining
        // assets are skipped until the next call. md5s is read by the same index as assets, so it
        // must be at least as long.
        try {
            for (int index = 0; index < assets.length; index++) {
                String name = assets[index];
                File modelFile = new File(dir, name);
                if (isOutdated(modelFile, md5s[index])) {
                    copyAssetToFile(context, dir, name);
                }
            }
        } catch (Exception e) {
            CPLog.log(e.getMessage());
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns a negative byte into 0–255, e.g. -1 becomes 255 and prints as ff. %02x
            // pads 10 to 0a, so each byte gives exactly two characters.
            result.append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }

}
