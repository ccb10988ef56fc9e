/*
 * Gives script two static operations over four app storage locations: the external and internal
 * files directories and the external and internal cache directories, each obtained from FilesUtil.
 * cleanDiskCache deletes all four, while getDiskCacheSize sums their sizes with FileUtils and
 * formats the total with byte2FitMemorySize.
 */
package com.didi.hummerx.comp;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummerx.utils.blankj.FileUtils;
import com.didi.ph.foundation.impl.utils.FilesUtil;

import java.io.File;
import java.util.Locale;

/**
 * Cache
 * <p>
 * 提供缓存清理能力
 * <p>
 * Cache is a nativeModule that provides cache cleanup capabilities.
 */
@Component("Cache")
public class HMXCache {

    /**
     * 清理全局磁盘缓存
     * <p>
     * deletes the disk cache
     */
    @JsMethod("cleanDiskCache")
    public static void cleanDiskCache(Context context) {
        // Files directories are deleted along with the cache directories, so persistent app files
        // are removed too.
        File externalFilesDir = FilesUtil.getExternalFilesDirectory(context, null);
        File externalCacheDir = FilesUtil.getExternalCacheDirectory(context, null);
        File internalCacheDir = FilesUtil.getInternalCacheDirectory(context, null);
        File internalFilesDirectory = FilesUtil.getInternalFilesDirectory(context, null);
        FilesUtil.deleteFile(externalFilesDir);
        FilesUtil.deleteFile(externalCacheDir);
        FilesUtil.deleteFile(internalCacheDir);
        FilesUtil.deleteFile(internalFilesDirectory);
    }

    /**
     * 获取磁盘缓存大小
     * <p>
     * get disk cache size
     */
    @JsMethod("getDiskCacheSize")
    public static String getDiskCacheSize(Context context) {
        long externalFilesDirSize = FileUtils.getSize(FilesUtil.getExternalFilesDirectory(context, null));
        long externalCacheDirSize = FileUtils.getSize(FilesUtil.getExternalCacheDirectory(context, null));
        long internalCacheDirSize = FileUtils.getSize(FilesUtil.getInternalCacheDirectory(context, null));
        long internalFilesDirSize = FileUtils.getSize(FilesUtil.getInternalFilesDirectory(context, null));
        // Sum of the four sizes; a negative total yields an empty string instead of a formatted
        // size.
        long totalCacheDirSize = externalFilesDirSize + externalCacheDirSize + internalCacheDirSize + internalFilesDirSize;
        return totalCacheDirSize < 0 ? "" : byte2FitMemorySize(totalCacheDirSize);
    }

    /**
     * 按合适内存值返回字节数大小
     * <p>
     * return the number of bytes size according to the appropriate memory
     */
    private static String byte2FitMemorySize(final long byteNum) {
        String fitMemSize;
        // Picks the largest unit whose threshold the value reaches, with 1024 per step, and
        // formats two decimals in the default locale. For example, 1536 gives 1.50KB and 1048576
        // gives 1.00MB.
        if (byteNum < 0) {
            fitMemSize = "shouldn't be less than zero!";
        } else if (byteNum < 1024) {
            fitMemSize = String.format(Locale.getDefault(), "%.2fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            fitMemSize = String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            fitMemSize = String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / 1048576);
        } else {
            fitMemSize = String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / 1073741824);
        }
        return fitMemSize;
    }
}
