/*
 * Static helpers that delete this app's storage, each by handing one path to FilesUtil.deleteFile.
 * Paths come from Context getters, or are built from "/data/data/" plus the package name that
 * WsgSecInfo reports. clearAll runs the directory wipes in a fixed order and then deletes each
 * caller-supplied path.
 */
package com.didi.hummerx.manager;

import android.content.Context;

import com.didi.ph.foundation.impl.utils.FilesUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;

public class DataCleanHelper {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void clearCacheDir(Context context) {
        FilesUtil.deleteFile(context.getCacheDir());
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/files)
     */
    public static void clearFilesDir(Context context) {
        FilesUtil.deleteFile(context.getFilesDir());
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/shared_prefs)
     */
    public static void clearSharedPrefsDir(Context context) {
        // This path is assembled by hand from the reported package name, unlike the cache and
        // files directories, which come from Context getters.
        FilesUtil.deleteFile(new File("/data/data/" + WsgSecInfo.packageName(context) + "/shared_prefs"));
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/databases)
     */
    public static void clearDatabasesDir(Context context) {
        FilesUtil.deleteFile(new File("/data/data/" + WsgSecInfo.packageName(context) + "/databases"));
    }

    /**
     * 按名字清除本应用数据库
     */
    public static void deleteDatabase(Context context, String dbName) {
        // Context.deleteDatabase removes the named private database and returns whether it did;
        // that result is dropped here.
        context.deleteDatabase(dbName);
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void clearExternalCacheDir(Context context) {
        FilesUtil.deleteFile(context.getExternalCacheDir());
    }

    /**
     * 清除外部files下的内容(/mnt/sdcard/android/data/com.xxx.xxx/files)
     */
    public static void clearExternalFilesDir(Context context) {
        // Passing null as the type selects the root of the external files directory rather than a
        // typed subfolder.
        FilesUtil.deleteFile(context.getExternalFilesDir(null));
    }

    /**
     * 清除自定义路径下的内容
     */
    public static void deleteFileAt(String filePath) {
        FilesUtil.deleteFile(filePath);
    }

    /**
     * 清除本应用所有的数据
     */
    public static void clearAll(Context context, String... filePaths) {
        clearCacheDir(context);
        clearFilesDir(context);
        clearDatabasesDir(context);
        clearSharedPrefsDir(context);
        clearExternalCacheDir(context);
        clearExternalFilesDir(context);
        // With no extra paths, the loop does nothing and only the fixed directories are cleared.
        for (String filePath : filePaths) {
            deleteFileAt(filePath);
        }
    }
}
