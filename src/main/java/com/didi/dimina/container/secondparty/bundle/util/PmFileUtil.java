package com.didi.dimina.container.secondparty.bundle.util;

import com.didi.dimina.container.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers of the package manager.
 */
public class PmFileUtil {

    public static boolean exists(String path) {
        return FileUtil.exists(path);
    }

    /** Makes the folder (with its parents); with clean, a file standing in its place is removed first. */
    public static boolean createDir(String path, boolean clean) {
        File dir = new File(path);
        if (clean && dir.isFile()) {
            dir.delete();
        }
        return FileUtil.createDir(path);
    }

    /** The files and folders directly in a folder; empty when it is missing. */
    public static List<File> listFiles(String path) {
        File[] children = new File(path).listFiles();
        return children == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(children));
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDirectory(String path) {
        return path != null && FileUtil.deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return FileUtil.deleteFile(file);
    }
}
