/*
 * Static helpers for file sizes, existence checks, cache directories and writing bytes; size
 * lookups return 0 or -1 rather than throwing. getSize sends a directory to getDirSize, which
 * recurses through subdirectories summing file lengths, and sends anything else to getFileSize.
 */
package com.didi.hummerx.utils.blankj;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File文件工具类
 */
public final class FileUtils {
    /**
     * Returns 0 for a null or missing path, a non-directory, or an empty or unreadable directory
     * where listFiles gives null.
     */
    public static long getDirSize(final File dir) {
        if (!isDir(dir)) return 0;
        long dirSize = 0;
        final File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dirSize += getDirSize(file);
                } else {
                    dirSize += file.length();
                }
            }
        }
        return dirSize;
    }

    public static File getFileByPath(final String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        return new File(filePath);
    }

    public static long getFileSize(final File file) {
        // -1 marks a missing path or a non-file, set apart from a real 0-byte file; getSize(null),
        // by contrast, returns 0.
        if (!isFile(file)) return -1;
        return file.length();
    }

    /**
     * Uses the app's internal cache dir, with type as a subfolder when type is non-empty; the
     * mkdirs result is ignored, so the returned directory may still not exist.
     */
    public static File getCacheDirectory(Context context, String type) {
        File appCacheDir;
        if (TextUtils.isEmpty(type)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getCacheDir(), type);
        }
        if (!appCacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    public static long getSize(final File file) {
        if (file == null) return 0;
        if (file.isDirectory()) {
            return getDirSize(file);
        }
        return getFileSize(file);
    }

    public static long getSize(final String filePath) {
        return getSize(getFileByPath(filePath));
    }

    public static boolean isDir(final File file) {
        return file != null && file.exists() && file.isDirectory();
    }

    public static boolean isDir(final String dirPath) {
        return isDir(getFileByPath(dirPath));
    }

    public static boolean isFile(final File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isFile(final String filePath) {
        return isFile(getFileByPath(filePath));
    }

    /**
     * Creates or truncates the file. Any exception, such as a missing parent folder or null bytes,
     * returns false, and the finally block closes the stream whenever it was opened.
     */
    public static boolean writeFileFromBytes(String filePath, byte[] bytes) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(filePath);
            stream.write(bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
