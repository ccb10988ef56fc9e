/*
 * Builds the on-disk locations of bundles from the app's files and cache directories. Each module
 * lives in a folder named by its module code under filesDir/thanos, while work folders sit under
 * cacheDir/thanos_temp.
 */
package com.didi.thanos.weex.util;

import android.content.Context;

import com.didi.thanos.weex.manager.ThanosManager;
import com.didi.thanos.weex.model.ThanosConfig;

import java.io.File;

/**
 * Bundle 存储路径。正式模块都在 cache path 下，临时目录放在它之外，避免被当作模块解析。
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String getCachePath(Context context) {
        return new File(context.getFilesDir(), "thanos").getAbsolutePath();
    }

    public static File getModuleCacheDir(ThanosConfig.DataBean dataBean) {
        return new File(getCachePath(ThanosManager.getInstance().getContext()), dataBean.getModuleCode());
    }

    public static File getModuleTempDir(ThanosConfig.DataBean dataBean) {
        // The module_ and zip_ prefixes keep a module's unpack folder and its zip folder apart
        // when both use the same name.
        return new File(getTempRoot(), "module_" + dataBean.getModuleCode());
    }

    public static File getModuleZipTempDir(String moduleName) {
        return new File(getTempRoot(), "zip_" + moduleName);
    }

    private static File getTempRoot() {
        return new File(ThanosManager.getInstance().getContext().getCacheDir(), "thanos_temp");
    }
}
