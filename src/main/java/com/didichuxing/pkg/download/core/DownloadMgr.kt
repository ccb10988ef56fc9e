/*
 * Acts as the single entry point of the offline package download engine. Every public call first
 * checks `initialized` and, until `init()` has succeeded, returns null or false or reports a
 * failure to the listener. Otherwise it forwards to PkgManager, PkgConfigHelper or
 * DownloadHandler. `init()` must run on the main thread: it reads the provider, builds `pkgConfig`
 * and loads the stored configuration, and only if that reports no error does it start the
 * handler's init, polling and foreground updates. `loadOfflinePkg` resolves a manifest, then
 * either serves the cached target file when its local version matches the package version or
 * downloads it; both success paths then schedule a delayed update check.
 */
package com.didichuxing.pkg.download.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.MainThread
import com.didi.crossplatform.track.model.EngineItem
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.pkg.download.LoadOfflinePkgListener
import com.didichuxing.pkg.download.config.PkgConfig
import com.didichuxing.pkg.download.config.PkgDownloadProvider
import com.didichuxing.pkg.download.debug.DebugProperties
import com.didichuxing.pkg.download.error.SDKInitException
import com.didichuxing.pkg.download.http.HttpHandle
import com.didichuxing.pkg.download.http.HttpListener
import com.didichuxing.pkg.download.http.Response
import com.didichuxing.pkg.download.log.LogUtils
import com.didichuxing.pkg.download.pojo.ManifestBean
import com.didichuxing.pkg.download.pojo.UpdateBean
import com.didichuxing.pkg.download.report.TrackReporter
import com.didichuxing.pkg.download.tools.PathUtils
import java.io.File
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * 下载引擎全局对象
 */
internal object DownloadMgr {

    /**
     * These three are assigned only inside `init()`, and reading a lateinit before that throws
     * `UninitializedPropertyAccessException`, which is why every public entry checks `initialized`
     * first.
     */
    lateinit var appContext: Application
    lateinit var provider: PkgDownloadProvider
    lateinit var pkgConfig: PkgConfig

    /**
     * SDK 是否初始化
     */
    var initialized: Boolean = false

    private const val TAG = "DownloadMgr"

    /**
     * Lazy, so the handler is not built until the first call that needs it, normally
     * `launchUpdate` during `init()`.
     */
    private val downloadHandler by lazy { DownloadHandler() }

    val allPkgs: ConcurrentHashMap<String, UpdateBean.PkgsBean>?
        get() {
            if (!initialized) {
                LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
                return null
            } else {
                return PkgManager.instance.pkgsByKey
            }
        }

    val pkgHost: String?
        get() {
            if (!initialized) {
                LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
                return null
            } else {
                return pkgConfig.host
            }
        }


    fun clearPkgConfig() {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return
        }
        PkgManager.instance.clearAllPkgConfig()
    }

    /**
     * 删除下载的包文件
     *
     * @param pkgBean PkgsBean
     */
    fun deletePkg(pkgBean: UpdateBean.PkgsBean) {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return
        }
        PkgManager.instance.deletePkg(pkgBean)
    }

    /**
     * The debug screen is resolved by class name at runtime, so it works only when that class is
     * packaged. A missing class or a failed launch is logged and swallowed.
     */
    fun openDebugActivity(context: Context) {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return
        }
        try {
            val clazz = Class.forName("com.didichuxing.pkg.debug.DebugActivity")
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log(DownloadMgr.TAG + "  debug失败,", e)
        }

    }

    /**
     * Looks the resource up in `resourcePkgs`, so the result is null both when no package maps the
     * resource and when the package has no extra.
     */
    fun getPkgExtra(resource: String): Map<String, String>? {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return null
        } else {
            val pkgsBean = PkgManager.instance.resourcePkgs.get(resource)
            return pkgsBean?.extra
        }
    }

    fun notifyExternalCallUpdate() {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return
        }
        downloadHandler.sendExternalCallUpdate()
    }

    fun getManifest(resource: String): ManifestBean? {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return null
        } else {
            return PkgConfigHelper.instance.getManifest(resource)
        }

    }

    /**
     * 加载离线包
     *
     * @param resource                业务资源标识
     * @param loadOfflinePkgListener 回调
     */
    fun loadOfflinePkg(resource: String, loadOfflinePkgListener: LoadOfflinePkgListener) {
        // Before init the caller still gets a failure callback rather than silence.
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            loadOfflinePkgListener.onLoadFailure(-79971, "DownloadMgr You should call init() first!")
            return
        }
        // `getManifest` repeats the init check, which always passes at this point.
        val manifestBean = getManifest(resource)
        if (manifestBean == null) {
            loadOfflinePkgListener.onLoadFailure(-79972, "Mapping does not exist")
        } else {
            existPkgOrDownload(resource, manifestBean, loadOfflinePkgListener)
        }
    }

    /**
     * 资源包是否存在，存在不下载，不存在则下载后返回路径
     *
     * @param resource
     * @param manifest
     * @param listener
     */
    private fun existPkgOrDownload(resource: String,
                                   manifest: ManifestBean,
                                   listener: LoadOfflinePkgListener) {
        val pkgsBean = PkgManager.instance.resourcePkgs.get(resource)
        // A missing target or an unregistered resource is reported with the same code as a missing
        // manifest.
        if (TextUtils.isEmpty(manifest.target) || pkgsBean == null) {
            listener.onLoadFailure(-79972, "Mapping Existing problem Manifest.target is null")
        } else {
            val file = File(PathUtils.getPkgCacheFile(pkgsBean), manifest.target!!)
            // Both conditions are needed. If the file exists but `manifest.localVersion` differs
            // from `pkgsBean.version`, the file is treated as stale and downloaded again to the
            // same path.
            if (file.exists() && manifest.localVersion == pkgsBean.version) {
                manifest.localPath = file.absolutePath
                LogUtils.d("existPkgOfflineNotDownload 文件存在，且是最新的版本，直接返回")
                listener.onLoadSuccess(manifest, getPkgExtra(resource))
                // The cached path is returned first; an update is only queued afterwards if the
                // remote version differs from the local one.
                scheduleLazyDownload(resource)
            } else {
                downloadFile(manifest, pkgsBean, listener)
            }
        }
    }

    /**
     * 下载资源包
     *
     * @param manifest 映射
     * @param pkgBean  资源包
     * @param listener 监听器
     */
    private fun downloadFile(manifest: ManifestBean, pkgBean: UpdateBean.PkgsBean,
                             listener: LoadOfflinePkgListener) {
        //地址
        val updatePath = manifest.config?.update_path
        //目标文件名
        val target = manifest.target
        // `update_path` is the download URL and `target` is the file name inside the package cache
        // folder; both must be non-empty.
        if (TextUtils.isEmpty(updatePath) || TextUtils.isEmpty(target)) {
            listener.onLoadFailure(-79972, "Mapping Existing problem Manifest.update_path or Manifest.target is null")
        } else {
            val downloadFolderFile = PathUtils.getPkgCacheFile(pkgBean)
            val downloadFile = File(downloadFolderFile, target!!)

            // Only the parent folders are created; an existing file is left as is before the
            // download call.
            if (!downloadFile.exists()) {
                downloadFile.parentFile?.mkdirs()
            }
            // The callback runs on whatever thread HttpHandle uses, so the listener is invoked
            // from there as well.
            HttpHandle.getInstance().download(updatePath!!, downloadFile, object : HttpListener() {
                override fun onResponse(response: Response) {
                    // A non-empty `errorMsg` marks failure; a null or empty one means success.
                    if (!TextUtils.isEmpty(response.errorMsg)) {
                        LogUtils.d(DownloadMgr.TAG + " downloadFile下载失败：$updatePath," + response.errorMsg)

                        //下载失败
                        listener.onLoadFailure(-9977, response.errorMsg!!)
                    } else {
                        LogUtils.d(DownloadMgr.TAG + " downloadFile下载成功：$updatePath")

                        //下载成功执行其他操作
                        //更新缓存
                        manifest.localVersion = pkgBean.version
                        // `localVersion` is updated before the success callback, so the next
                        // `existPkgOrDownload` for this resource finds matching versions and skips
                        // downloading.
                        PkgManager.instance.updateUrlToMap(pkgBean)

                        manifest.localPath = downloadFile.absolutePath
                        // The extra is looked up by `manifest.resource`.
                        listener.onLoadSuccess(manifest, getPkgExtra(manifest.resource))
                        // 触发包的一次更新
                        scheduleLazyDownload(manifest.resource)
                    }
                }
            })
        }
    }

    fun getPkgOffline(resource: String): InputStream? {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return null
        } else if (DebugProperties.remoteMode) {
            LogUtils.d(DownloadMgr.TAG + " getPkgOffline " + "Force the use of remote resources")
            return null
        } else {
            return PkgManager.instance.openResourceStream(resource)
        }
    }

    fun getPkgOfflinePath(resource: String): String? {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            return null
        } else if (DebugProperties.remoteMode) {
            LogUtils.d(DownloadMgr.TAG + " getPkgOfflinePath " + "Force the use of remote resources")
            return null
        } else {
            return PkgManager.instance.getResourcePath(resource)
        }
    }

    /**
     * 下载指定的离线包
     *
     * @param key 包的标识
     */
    fun downloadOfflinePkg(key: String) {
        if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
        } else {
            PkgManager.instance.downloadOfflinePkg(key)
        }
    }

    /**
     * 判断资源包是否存在
     *
     * @param resource 资源id
     * @return 是否存在
     */
    fun hasOfflineResource(resource: String): Boolean {
        return if (!initialized) {
            LogUtils.d(DownloadMgr.TAG + " You should call init() first!")
            false
        } else {
            PkgManager.instance.hasOfflineResource(resource)
        }
    }

    private fun isMainThread(): Boolean {
        // This compares looper identity. On a thread without a looper, `myLooper()` is null and
        // the result is false.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    @MainThread
    @Throws(SDKInitException::class)
    fun init() {
        // Calling again after a successful init does nothing. After a failed init the flag is
        // still false, so a later call runs the whole sequence again.
        if (initialized) {
            return
        }
        if (!isMainThread()) {
            throw SDKInitException("You should call init() on the main thread")
        }
        // `provider` is assigned before validation, so it stays set even if the check below
        // throws.
        provider = ServiceLoader.load(PkgDownloadProvider::class.java).get()
        // Init requires a non-empty `appKey` and a non-null `application`; the exception text does
        // not list the checked fields exactly.
        if (TextUtils.isEmpty(DownloadMgr.provider.appKey) || DownloadMgr.provider.application == null) {
            throw SDKInitException("You should implement PkgDownloadProvider " + "getApplication" + " And " + "getXenv")
        }
        LogUtils.init(provider.logger)
        // The version name comes from the package info and is null if that lookup failed.
        pkgConfig = PkgConfig(provider.appKey,
                provider.cityId,
                provider.token,
                null,
                provider.host,
                getVersionName(provider.application))
        appContext = provider.application

        val tracker = TrackReporter.createTracker()
        // Timing starts after the tracker is created and covers config loading plus
        // `launchUpdate`.
        val startTime = SystemClock.elapsedRealtime()
        TrackReporter.reportEvent(tracker, EngineItem.CommonIndicator.ENGINE_INIT)
        // `getConfigJson` returns an error description. For example, an empty string or null means
        // success, so `launchUpdate` runs and `initialized` becomes true; any text is reported
        // with the error and init fails.
        val jsonError = PkgManager.instance.getConfigJson()
        if (jsonError.isNullOrEmpty()) {
            launchUpdate()
            val duration = SystemClock.elapsedRealtime() - startTime
            LogUtils.d(TAG + " sdk初始化:" + duration + "ms")
            TrackReporter.reportError(tracker, EngineItem.CommonIndicator.ENGINE_INIT, true)
            // The flag is set only after `launchUpdate` returns, so an exception there leaves the
            // SDK uninitialized.
            initialized = true
        } else {
            val duration = SystemClock.elapsedRealtime() - startTime
            LogUtils.d(TAG + " sdk初始化失败:" + duration + "ms")
            TrackReporter.reportError(tracker, EngineItem.CommonIndicator.ENGINE_INIT, false, jsonError, -69977)
            initialized = false
        }
    }

    /**
     * Any lookup failure is printed and swallowed, giving null.
     */
    private fun getVersionName(context: Context): String? {
        val packageManager = context.packageManager
        var versionName: String? = null
        try {
            versionName = packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * The order is: register the lifecycle observer, queue the handler's init, start polling, then
     * react to each return to the foreground; going to the background is ignored.
     */
    private fun launchUpdate() {
        AppStateTracker.registerLifecycleObserver()
        downloadHandler.sendInit()
        downloadHandler.schedulePoll()
        AppStateTracker.addListener(object : AppStateTracker.AppStateChangeListener {
            override fun onForeground() {
                downloadHandler.sendFrontEndSwitch()
            }

            override fun onBackGround() {}
        })
    }

    /**
     * 对于某个具体的pkg，有新版本时延迟触发更新
     *
     * @param resource 包的标识
     */
    private fun scheduleLazyDownload(resource: String) {
        // `pkgsByKey` is consulted first, then `resourcePkgs` is used as a fallback under the same
        // string.
        val remotePkg = PkgManager.instance.pkgsByKey.get(resource)
                ?: PkgManager.instance.resourcePkgs.get(resource)

        // Example: with `version` "2" and `localVersion` "1", `downloadOfflinePkg(resource)` runs
        // 10000 ms later on the handler. Equal versions, or no package found, queue nothing. The
        // runnable goes back through the public method, so the init check applies again.
        if (remotePkg != null && remotePkg.version != remotePkg.localVersion) {
            downloadHandler.postDelayed(Runnable {
                DownloadMgr.downloadOfflinePkg(resource)
            }, 10000)
        }
    }
}
