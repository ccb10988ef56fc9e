package com.didichuxing.diface.utils;

import java.io.File;

/** File helpers of the face check. */
public class FileUtils {

    /** The MD5 (hex) of the file, "" when it cannot be read. */
    public static String getFileMd5(File file) {
        try {
            return com.didichuxing.dfbasesdk.utils.FileUtils.getFileMd5(file);
        } catch (Exception e) {
            return "";
        }
    }

    /** Deletes the file (a directory with its content); false when nothing was deleted. */
    public static boolean deleteFile(File file) {
        return com.didichuxing.dfbasesdk.utils.FileUtils.delete(file);
    }
}
