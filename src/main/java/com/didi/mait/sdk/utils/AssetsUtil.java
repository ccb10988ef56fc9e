package com.didi.mait.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

public final class AssetsUtil {

    private AssetsUtil() {
    }

    /** The assets folder of the app's shipped bundle, without a trailing slash. */
    public static String getAssetsDir(String assetsDir) {
        if (TextUtils.isEmpty(assetsDir)) {
            return assetsDir;
        }
        return assetsDir.endsWith("/") ? assetsDir.substring(0, assetsDir.length() - 1) : assetsDir;
    }

    /** Copies one asset into targetDir under its own file name. */
    public static boolean copyAssetFile(Context context, String assetPath, String targetDir) {
        String name = new File(assetPath).getName();
        try (InputStream in = context.getAssets().open(assetPath)) {
            return FilesUtil.copy(in, new File(targetDir, name));
        } catch (Exception e) {
            LogUtil.error("AssetsUtil", "copyAssetFile " + assetPath + ", e: " + e);
            return false;
        }
    }
}
