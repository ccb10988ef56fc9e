/*
 * Checks that an extracted package's required JS SDK and app files exist on disk, and records the
 * first missing one. shouldIntercept runs the SDK check, then the app check, but only when
 * config.status is 9999. Each check builds a destination directory with PmFileHelper.destDir and
 * walks a fixed list of relative paths, each paired with a negative code. At the first missing
 * file it writes that code into config.status and sets sdkFailed or appFailed.
 */
package com.didi.dimina.container.secondparty.bundle.chain

import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.util.LogUtil
import java.io.File
import java.util.LinkedList

class FileVerifyInterceptor : IPckInterceptor() {
    companion object {
        @JvmStatic
        val TAG = "Dimina-PM FileVerifyInterceptor"
    }

    /**
     * Each pair holds a path relative to the SDK directory and the status code stored when that
     * file is missing.
     */
    private fun listSdkFiles(): List<Pair<String, Int>> {
        return LinkedList<Pair<String, Int>>().apply {
            add(Pair("/dev/dm-service.js", -9001))
            add(Pair("/dev/dm-webview.js", -9002))
            add(Pair("/dev/page-frame.html", -9003))
        }
    }

    override fun shouldIntercept(): Boolean {
        LogUtil.info(TAG, "process() -> \t config=$config\tthis@${hashCode()}")
        if (config.status == 9999) {
            // Verify the extracted files only when the status is 9999
            verifyJsSdk2()
            // Runs even when the SDK check failed, because its result is ignored; if both fail,
            // status ends as the app code, e.g. -9500 replacing -9001.
            verifyJsApp2()
        }
        // Returns true whatever the checks found, so failures show only through config.
        return true
    }


    fun listAppFiles(): List<Pair<String, Int>> {
        return LinkedList<Pair<String, Int>>().apply {
            add(Pair("/app-config.json", -9500))
            add(Pair("/app-service.js", -9501))
        }
    }

    /**
     * List order decides which code is stored: with both files missing, status becomes -9500.
     */
    fun verifyJsApp2(): Boolean {
        var jsAppDestDir = PmFileHelper.destDir(
            context,
            config.pkg.getAppId(),
            config.pkg.getVersion()
        ) + File.separator + "app"
        LogUtil.info(TAG, "verifyJsApp(), jsAppDestDir=$jsAppDestDir")
        listAppFiles().forEach { fileItem ->
            if (!PmFileUtil.exists(jsAppDestDir + fileItem.first)) {
                LogUtil.error(TAG, "verifyJsApp(), 文件路径不存在, $jsAppDestDir${fileItem.first}")
                config.status = fileItem.second
                config.appFailed = true
                return false
            }
        }
        return true
    }


    fun verifyJsSdk2(): Boolean {
        // The SDK location comes from getSdkDir(container) and the SDK version, not from the app's
        // id and version.
        var jsSdkDestDir = PmFileHelper.destDir(
            context,
            config.pkg.getSdkDir(container),
            config.pkg.getSdkVersion()
        ) + File.separator + "DIMINA_JSSDK"
        LogUtil.info(TAG, "verifyJsSdk(), jsSdkDestDir=$jsSdkDestDir")
        listSdkFiles().forEach { fileItem ->
            if (!PmFileUtil.exists(jsSdkDestDir + fileItem.first)) {
                LogUtil.error(TAG, "verifyJsSdk(), 文件路径不存在, $jsSdkDestDir${fileItem.first}")
                config.status = fileItem.second
                config.sdkFailed = true
                return false
            }
        }
        return true
    }

    override fun toString() = "FileVerifyInterceptor{, App:'${appId}', sdk:'${sdkVersion}', " +
            "@${hashCode()}, DMMina@${container?.hashCode() ?: "null"}}"
}
