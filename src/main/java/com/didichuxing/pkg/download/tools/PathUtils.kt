/*
 * Maps a package record to files under two app-specific roots: a cache directory and a temp
 * directory. Each root is resolved on first use and then reused. Both roots prefer external app
 * storage and fall back to filesDir when it is unavailable. A record with a type is placed in a
 * subfolder named after that type; one without a type sits directly under the root, named by its
 * key.
 */
package com.didichuxing.pkg.download.tools

import android.content.Context
import android.text.TextUtils
import com.didichuxing.pkg.download.core.DownloadMgr
import com.didichuxing.pkg.download.pojo.UpdateBean.PkgsBean
import java.io.File

object PathUtils {
    var pkgCacheDir = ""
        private set
    fun getCacheDir(context: Context): String {
        // Once pkgCacheDir is set, the context argument is ignored on later calls.
        if (TextUtils.isEmpty(pkgCacheDir)) {
            pkgCacheDir = (context.getExternalFilesDir("pkgdownload") ?: File(
                context.filesDir,
                "pkgdownload"
            ))
                .absolutePath
        }
        return pkgCacheDir
    }

    fun getPkgCacheFile(dataBean: PkgsBean): File {
        return if (TextUtils.isEmpty(dataBean.type)) {
            val fileName: String = dataBean.key
            getCacheFile(fileName)
        } else {
            // Example: type "img" with key "a1" gives <cacheDir>/img/a1.
            val fileName = dataBean.type + File.separator + dataBean.key
            getCacheFile(fileName)
        }
    }

    fun getCacheFile(fileName: String) = File(getCacheDir(DownloadMgr.appContext), fileName)

    fun getTempFile(fileName: String) = File(getTempDir(DownloadMgr.appContext), fileName)

    fun getPkgTempFile(dataBean: PkgsBean): File {
        return if (TextUtils.isEmpty(dataBean.type)) {
            val fileName: String = dataBean.key
            getTempFile(fileName)
        } else {
            val fileName = dataBean.type + File.separator + dataBean.key
            getTempFile(fileName)
        }
    }

    fun getPkgsZipFile(pkgsBean: PkgsBean): File {
        val file = getPkgTempFile(pkgsBean)
        // Treats the package's temp path as a directory and places pkgs.zip inside it.
        return File(file, "pkgs.zip")
    }

    var tempDir: String = ""
        private set

    fun getTempDir(context: Context): String {
        // Cached like pkgCacheDir, so only the first call's context decides the path.
        if (TextUtils.isEmpty(tempDir)) {
            tempDir = (context.getExternalFilesDir("pkgsdownload_temp")
                ?: File(context.filesDir, "pkgsdownload_temp")).absolutePath
        }
        return tempDir
    }
}
