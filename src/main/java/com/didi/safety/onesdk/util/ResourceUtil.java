package com.didi.safety.onesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;

import com.didi.safety.onesdk.manager.OneSdkManager;

import java.io.File;

/**
 * Where a business's voice prompts are: a raw resource of the app (by the file's name without its
 * extension), else a file of the business's downloaded voice pack.
 */
public class ResourceUtil {

    /** The raw resource of the prompt file name, -1 when the app has none. */
    public static int getRawId(BIZ_TYPE bizType, String fileName) {
        Context context = OneSdkManager.getContext();
        if (context == null || TextUtils.isEmpty(fileName)) {
            return -1;
        }
        String name = fileName;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        name = name.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        return id != 0 ? id : -1;
    }

    public static int getVoiceResId(BIZ_TYPE bizType, String fileName) {
        return getRawId(bizType, fileName);
    }

    /** The prompt file in the business's voice pack folder (it may not exist). */
    public static String getVoicePath(BIZ_TYPE bizType, String fileName) {
        Context context = OneSdkManager.getContext();
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "onesdk_voice" + File.separator + (bizType == null ? "" : bizType.name().toLowerCase()));
        return new File(dir, fileName).getAbsolutePath();
    }

    public static String getVoiceFilePath(BIZ_TYPE bizType, String fileName) {
        return getVoicePath(bizType, fileName);
    }
}
