/*
 * Wraps the package-manager tasks in steps that each take and return the same InterceptorConfig.
 * Its localErrCode and remoteErrCode, which stay 9999 while fine, decide what every later step
 * does. The installed and built-in configs are read, the server is asked, and the compare step
 * installs built-in packages and decides whether an update exists. Then download, zip check,
 * folder clean and unzip install the update. The local side is verified and reported, the remote
 * result is reported, and a fallback reinstalls the built-in packages when no local report was
 * made.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.FileChecker
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.bundlev2.chain.AssetInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.AssetVerifyAppIdInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.CollectionFileInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.ConfigRequestInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.DownloadInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.FileVerifyInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.LocalCbInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.LocalForceUpgradeInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.RemoteCbInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.RemoteForceUpgradeInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.RemotePreInterceptorV2
import com.didi.dimina.container.secondparty.bundlev2.chain.RemoteUnzipInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.File
import java.util.zip.ZipFile

// The steps of TaskScheduler.loadPackage, in their order. Each runs the package-manager tasks of
// its part on the run's config and hands the config on.

/** Reads the config of the installed packages and the one of the packages built into the app. */
class PackageListFetchInterceptor(private val jsSdkId: String?, private val tag: String) {
    fun call(config: InterceptorConfig): InterceptorConfig {
        val context = Dimina.getInstance().context
        // With no saved config the content is empty, so parseConfig gives null, which later steps
        // read as nothing installed.
        config.localDmConfigBean = PmJsonUtil.parseConfig(PmFileHelper.getConfigContent(context, config.jsAppId, null))
        // Without an asset folder, as when the mina's strategy is not the release one, the
        // built-in config stays null. A missing or unreadable config.json is logged and also gives
        // null.
        config.assetDmConfigBean = config.assetDir?.let { dir ->
            try {
                context.assets.open("$dir/config.json").bufferedReader().use { PmJsonUtil.parseConfig(it.readText()) }
            } catch (e: Exception) {
                LogUtil.error(tag, "no built-in config in $dir: $e")
                null
            }
        }
        LogUtil.info(tag, "sdk=$jsSdkId local=${config.localDmConfigBean} asset=${config.assetDmConfigBean}")
        return config
    }
}

/** The server's config of the newest packages. */
class MetaFetchInterceptor(private val mina: DMMina, private val jsSdkId: String?, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig {
        LogUtil.info(tag, "请求配置 app=${config.jsAppId} sdk=$jsSdkId")
        // The pre step's returned config is dropped, so only what it changes on this config
        // carries on.
        RemotePreInterceptorV2.INSTANCE.intercept(mina, config, tag)
        return ConfigRequestInterceptorV2().intercept(mina, config, tag)
    }
}

/**
 * Compares the package lists: the built-in packages are put in place when none (or older ones)
 * are installed, both sides must be new enough, and the server must have newer packages.
 */
class PackageListCompareInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig {
        // The four tasks run in this order on the same config, and their return values are
        // dropped.
        AssetInterceptorV2.intercept(mina, config, tag)
        AssetVerifyAppIdInterceptorV2.INSTANCE.intercept(mina, config, tag)
        LocalForceUpgradeInterceptorV2.INSTANCE.intercept(mina, config, tag)
        RemoteForceUpgradeInterceptorV2.INSTANCE.intercept(mina, config, tag)
        // Checked only while the remote side is fine. If neither side of the server config has
        // another id or a newer version, REMOTE_NO_UPDATE makes download and unzip skip, and the
        // remote report gets that code.
        if (config.remoteErrCode == 9999 &&
            !DownloadInterceptorV2.isAppNewer(config) && !DownloadInterceptorV2.isSdkNewer(config, mina)
        ) {
            LogUtil.info(tag, "没有新版本")
            config.remoteErrCode = PckErrCode.REMOTE_NO_UPDATE
        }
        return config
    }
}

class PackageDownloadInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig = DownloadInterceptorV2.intercept(mina, config, tag)
}

/** The downloaded zips hold the files an app (`app/`) and an SDK (`DIMINA_JSSDK/`) must have. */
class PackageIndexInterceptor(private val mina: DMMina, private val tag: String, scope: CoroutineScope) {
    fun call(config: InterceptorConfig): InterceptorConfig {
        if (config.remoteErrCode != 9999) {
            return config
        }
        // A side with no zip passes. The root is joined to each listed path with no separator, so
        // the entry looked up is exactly root plus path.
        val appOk = config.remoteJsAppZip?.let { hasAll(it, "app", FileChecker.getJsAppCheckList()) } ?: true
        val sdkOk = config.remoteJsSdkZip?.let { hasAll(it, "DIMINA_JSSDK", FileChecker.getJsSdkCheckList()) } ?: true
        if (!appOk || !sdkOk) {
            LogUtil.error(tag, "压缩包内容不全")
            // Both zips are dropped even when only one is incomplete, so nothing of the update is
            // installed.
            config.remoteJsAppZip?.delete()
            config.remoteJsSdkZip?.delete()
            config.remoteJsAppZip = null
            config.remoteJsSdkZip = null
            config.remoteErrCode = PckErrCode.ZIP_INVALID
        }
        return config
    }

    /**
     * A zip that ZipFile cannot open throws and counts as incomplete. Only the first value of each
     * pair is looked up.
     */
    private fun hasAll(zip: File, root: String, files: List<Pair<String, Int>>): Boolean = try {
        ZipFile(zip).use { file -> files.all { file.getEntry(root + it.first) != null } }
    } catch (e: Exception) {
        false
    }
}

/** Clears what an earlier broken install left in the version folders about to be installed. */
class PackageCacheCleanInterceptor(private val mina: DMMina, private val tag: String) {
    fun call(config: InterceptorConfig): InterceptorConfig {
        val remote = config.remoteDmConfigBean
        if (config.remoteErrCode != 9999 || remote == null) {
            return config
        }
        val context = Dimina.getInstance().context
        // A folder is cleared only for a side that was downloaded, so files left by an earlier
        // broken unpack do not mix with the new ones.
        if (config.remoteJsAppZip != null) {
            PmFileUtil.deleteDirectory(PmFileHelper.getPackageDir(context, remote.jsAppId, remote.jsAppVersion))
        }
        if (config.remoteJsSdkZip != null) {
            PmFileUtil.deleteDirectory(PmFileHelper.getPackageDir(context, remote.getJsSdkId(mina), remote.jsSdkVersion))
        }
        return config
    }
}

class PackageInstallInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig = RemoteUnzipInterceptorV2().intercept(mina, config, tag)
}

/** The installed packages still hold their files. */
class PackageMinaFileVerificationInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig =
        FileVerifyInterceptorV2.INSTANCE.intercept(mina, config, tag)
}

/** Once the installed packages passed, the versions they replaced are collected. */
class PackageIntegrityInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig {
        // Collection is skipped when the local side already failed.
        if (config.localErrCode != 9999) {
            return config
        }
        return CollectionFileInterceptorV2.intercept(mina, config, tag)
    }
}

/** The installed app's `app-config.json` is readable JSON. */
class AppConfigParseInterceptor(private val mina: DMMina, private val tag: String) {
    fun call(config: InterceptorConfig): InterceptorConfig {
        val local = config.localDmConfigBean
        if (config.localErrCode != 9999 || local == null) {
            return config
        }
        // The file is looked for in the installed app's folder as appBundle builds it. A missing
        // file also throws and counts as invalid.
        val file = File(LocalCbInterceptorV2.appBundle(Dimina.getInstance().context, local).installDir, "app-config.json")
        try {
            JSONObject(file.readText())
        } catch (e: Exception) {
            LogUtil.error(tag, "app-config.json 无法解析: $e")
            // Setting localErrCode stops LocalCbInterceptorV2 from reporting, which leaves
            // localReported false for FallbackInstallInterceptor.
            config.localErrCode = PckErrCode.APP_CONFIG_INVALID
        }
        return config
    }
}

class PackageReadyCheckInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig = LocalCbInterceptorV2.intercept(mina, config, tag)
}

class PackageRuntimeShowInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig = RemoteCbInterceptorV2.intercept(mina, config, tag)
}

/**
 * When the installed packages failed, they are forgotten and the built-in ones installed again;
 * the local result is reported either way.
 */
class FallbackInstallInterceptor(private val mina: DMMina, private val tag: String) {
    suspend fun call(config: InterceptorConfig): InterceptorConfig {
        // A local result already sent means the installed packages passed, so there is nothing to
        // fall back from.
        if (config.localReported) {
            return config
        }
        LogUtil.error(tag, "本地包不可用(${PckErrCode.code2Msg(config.localErrCode)}), 重新安装内置包")
        // The empty saved config makes later runs find nothing installed. Clearing the local bean,
        // code and flags lets the built-in install and the file check start over as on a first
        // run.
        PmFileHelper.saveConfig(config.jsAppId, "", mina)
        config.localDmConfigBean = null
        config.localErrCode = 9999
        config.appFailed = false
        config.sdkFailed = false
        AssetInterceptorV2.intercept(mina, config, tag)
        FileVerifyInterceptorV2.INSTANCE.intercept(mina, config, tag)
        LocalCbInterceptorV2.intercept(mina, config, tag)
        // If nothing was reported after the reinstall, the callback still gets one local result
        // with no modules. Its code is localErrCode as the steps above left it, which is 9999 when
        // none of them set one.
        if (!config.localReported) {
            config.localReported = true
            config.installCallback?.onResult(config.localErrCode, null, PmInstallManager.InstallExtraInfo())
        }
        return config
    }
}
