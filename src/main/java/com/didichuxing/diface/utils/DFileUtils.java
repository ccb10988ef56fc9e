package com.didichuxing.diface.utils;

import java.io.File;
import java.util.List;

/** Deleting the files of the face check. */
public class DFileUtils {

    /** Deletes every file of the list (directories with their content). */
    public static void deleteFiles(List<File> files) {
        for (File file : files) {
            com.didichuxing.dfbasesdk.utils.FileUtils.delete(file);
        }
    }
}
