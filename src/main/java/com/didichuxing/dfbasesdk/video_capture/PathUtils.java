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
}
