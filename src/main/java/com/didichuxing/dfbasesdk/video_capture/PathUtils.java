package com.didichuxing.dfbasesdk.video_capture;

import android.content.Context;

import java.io.File;

/** Cache folder for captured pictures and videos. */
public class PathUtils {

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "dfbasesdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Folder name under the cache folder, made when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(getCacheDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Temporary folder of the card capture (pictures and videos waiting for upload). */
    public static String getTempDirPath(Context context) {
        return new File(getCacheDir(context), "DoorGodTempDir").getAbsolutePath();
    }
}
