package com.didi.dimina.container.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the container.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** Deletes a file, or a folder with everything in it; answers whether it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Writes a stream to a file path (made with its folders), closing the stream; answers success. */
    public static boolean writeStreamToFile(InputStream in, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.e(TAG, "cannot create " + parent);
            try (InputStream ignored = in) {
            } catch (IOException e) {
                LogUtil.e(TAG, "close failed: " + e);
            }
            return false;
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "write " + path + " failed: " + e);
            return false;
        }
    }

    /** Deletes the file or folder at a path, everything in it included. */
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** The names of the files and folders directly in a folder, or null when it is no folder. */
    public static String[] listFileNames(String path) {
        return path == null ? null : new File(path).list();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes a folder with its parents; answers whether it is there. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
