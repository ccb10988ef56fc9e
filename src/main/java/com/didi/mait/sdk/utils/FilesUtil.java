/*
 * Copies and deletes files on local storage. copyFile checks that the source is a regular file and
 * streams it through copy, which creates the target's parent folders and overwrites the target;
 * delete walks a folder tree depth first.
 */
package com.didi.mait.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FilesUtil {

    private FilesUtil() {
    }

    /** Copies src over dst (parent folders made); false when src is missing or the copy fails. */
    public static boolean copyFile(String src, String dst) {
        File srcFile = new File(src);
        // A folder or a missing path fails here, before any stream is opened.
        if (!srcFile.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcFile)) {
            return copy(in, new File(dst));
        } catch (IOException e) {
            LogUtil.error("FilesUtil", "copyFile, e: " + e);
            return false;
        }
    }

    public static boolean copy(InputStream in, File dst) throws IOException {
        File parent = dst.getParentFile();
        // A parent that already exists, or a path with no parent, needs no mkdirs; only a failed
        // folder creation stops the copy.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /** Deletes a file or a folder with everything below it. */
    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    public static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there; children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
