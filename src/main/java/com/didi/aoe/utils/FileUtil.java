/*
 * Builds the paths where model files are kept under the app's private files directory, and reads a
 * whole stream into memory. getModelDirPath extends getStorageDir, so both follow STORAGE_DIR.
 */
package com.didi.aoe.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 模型文件的存放位置与读取
 */
public final class FileUtil {

    private static final String STORAGE_DIR = "aoe";

    private FileUtil() {
    }

    /**
     * 模型文件根目录：应用私有目录下的 aoe
     */
    public static String getStorageDir(Context context) {
        // Only builds the path string; the directory is not created here.
        return context.getFilesDir().getAbsolutePath() + File.separator + STORAGE_DIR;
    }

    /**
     * 某个模型的目录，如 files/aoe/aoe_map_vdr_1.0
     */
    public static String getModelDirPath(Context context, String dirName) {
        return getStorageDir(context) + File.separator + dirName;
    }

    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Reads until read returns -1 and leaves the stream open, so the caller must close it; an
        // empty stream gives an empty array.
        while ((read = is.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
