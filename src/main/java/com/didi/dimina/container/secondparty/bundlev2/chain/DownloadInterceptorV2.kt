/*
 * Runs only while the remote side has no failure and a server config exists. The app zip is
 * fetched first, and if that fails the SDK is not tried and remoteErrCode records why. Each zip
 * goes to the cache folder, named by package id and version. Its MD5 is computed in chunks and
 * compared with the server's value. isAppNewer and isSdkNewer are also called by the compare step,
 * which uses them to decide that nothing needs downloading.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.http.PmHttpUtil
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.VersionUtil
import java.io.File
import java.security.MessageDigest

/**
 * Downloads the server's app and SDK zips that are newer than the installed ones and checks each
 * against the MD5 the server gave; a zip that does not match is deleted and the remote side fails.
 */
object DownloadInterceptorV2 : PackageTask {
    private const val TAG = "Dimina-PM DownloadInterceptorV2"

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, threadName: String): InterceptorConfig {
        val remote = config.remoteDmConfigBean
        // 9999 means the remote side is still fine, so an earlier failure or a missing server
        // answer skips all downloading.
        if (config.remoteErrCode != 9999 || remote == null) {
            return config
        }
        if (isAppNewer(config)) {
            // Only the first module of the app's list is fetched. A null from fetch ends the step,
            // so a failed app download also skips the SDK.
            config.remoteJsAppZip = fetch(config, remote.jsAppModules.first(), remote.jsAppId, remote.jsAppVersion)
                ?: return config
        }
        if (isSdkNewer(config, mina)) {
            // A failed SDK fetch leaves remoteJsSdkZip null with the error code set, and later
            // steps see that code and skip the install.
            config.remoteJsSdkZip = fetch(config, remote.jsSdkModule, remote.getJsSdkId(mina), remote.jsSdkVersion)
        }
        return config
    }

    /** The server's app is another app or a newer version than the installed one. */
    fun isAppNewer(config: InterceptorConfig): Boolean {
        val remote = config.remoteDmConfigBean ?: return false
        val local = config.localDmConfigBean ?: return true
        // A different id counts as newer whatever the versions are. Otherwise the server's version
        // must rank above the installed one by VersionUtil.compare.
        return remote.jsAppId != local.jsAppId || VersionUtil.compare(remote.jsAppVersion, local.jsAppVersion) > 0
    }

    /** The server's SDK is another SDK or a newer version than the installed one. */
    fun isSdkNewer(config: InterceptorConfig, mina: DMMina?): Boolean {
        val remote = config.remoteDmConfigBean ?: return false
        val local = config.localDmConfigBean ?: return true
        return remote.getJsSdkId(mina) != local.getJsSdkId(mina) ||
            VersionUtil.compare(remote.jsSdkVersion, local.jsSdkVersion) > 0
    }

    private fun fetch(config: InterceptorConfig, module: DMConfigBean.ModuleBean, id: String?, version: String?): File? {
        // The name joins id and version, so fetching the same version again writes over the
        // earlier zip.
        val zip = File(Dimina.getInstance().context.cacheDir, "dimina_pm/$id-$version.zip")
        // PmHttpUtil.download deletes a partial file only on an IO error. A non-success answer
        // returns false before any file is written.
        if (!PmHttpUtil.download(module.url, zip)) {
            LogUtil.error(TAG, "下载失败 ${module.url}")
            config.remoteErrCode = PckErrCode.DOWNLOAD_FAILED
            return null
        }
        val md5 = md5(zip)
        // The case is ignored because the digest below is written in lower-case hex, while the
        // server's value may use either case.
        if (!md5.equals(module.md5, ignoreCase = true)) {
            LogUtil.error(TAG, "校验失败 ${module.url}: md5 $md5, 应为 ${module.md5}")
            zip.delete()
            config.remoteErrCode = PckErrCode.DOWNLOAD_MD5_MISMATCH
            return null
        }
        return zip
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Each byte becomes two lower-case hex digits, negative bytes included, so MD5's 16 bytes
        // always give 32 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
