package com.didi.ph.foundation.impl.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's storage directories and file writing/deleting.
 */
public class FilesUtil {

    /** The internal files dir, or its sub dir {@code type} (made when missing). */
    public static File getInternalFilesDirectory(Context context, String type) {
        return subDir(context.getFilesDir(), type);
    }

    /** The internal cache dir, or its sub dir {@code type} (made when missing). */
    public static File getInternalCacheDirectory(Context context, String type) {
        return subDir(context.getCacheDir(), type);
    }

    /** The external files dir, or its sub dir {@code type}; null without external storage. */
    public static File getExternalFilesDirectory(Context context, String type) {
        return subDir(context.getExternalFilesDir(null), type);
    }

    /** The external cache dir, or its sub dir {@code type}; null without external storage. */
    public static File getExternalCacheDirectory(Context context, String type) {
        return subDir(context.getExternalCacheDir(), type);
    }

    private static File subDir(File root, String type) {
        if (root == null) {
            return null;
        }
        File dir = TextUtils.isEmpty(type) ? root : new File(root, type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /** Writes the bytes to the file (its dir made when missing); false on failure. */
    public static boolean writeFile(String path, byte[] bytes) {
        if (TextUtils.isEmpty(path) || bytes == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
