/*
 * Keeps three concurrent in-memory indexes of offline packages (package by key, package by
 * resource, and manifest entry by resource), persists them through MMKVUtils, and runs add, revert
 * and delete operations on them. handlePkgData dispatches each operation. addPkg picks a URL and
 * md5, claims the URL in runningUrls, and either reuses a matching local zip through handlePkgZip
 * or hands off to DownloadService. handlePkgZip checks the md5 and unzips into a temp dir, reads
 * any bundled config, copies the files into the cache dir, prunes files not listed in the
 * manifest, and then refreshes the indexes. It releases the URL from runningUrls on each of its
 * exit paths.
 */
package com.didichuxing.pkg.download.core

import android.os.SystemClock
import android.text.TextUtils
import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.EngineItem
import com.didichuxing.pkg.download.log.LogUtils
import com.didichuxing.pkg.download.pojo.ManifestBean
import com.didichuxing.pkg.download.pojo.UpdateBean
import com.didichuxing.pkg.download.report.TrackReporter
import com.didichuxing.pkg.download.tools.FileUtils
import com.didichuxing.pkg.download.tools.MD5
import com.didichuxing.pkg.download.tools.MMKVUtils
import com.didichuxing.pkg.download.tools.PathUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * 离线包下载管理模块
 */
class PkgManager internal constructor() {
    /**
     * Prefix for every log line and error string built in this class.
     */
    private val tag = "PkgManager"
    /**
     * 已缓存资源文件与其对应的模块的map
     * key: resource
     * value: PkgBean
     */
    val resourcePkgs = ConcurrentHashMap<String, UpdateBean.PkgsBean>()

    /**
     * 已缓存资源文件与其对应的资源信息的map
     * key: resource
     * value: ManifestsBean
     */
    val resourceManifests = ConcurrentHashMap<String, ManifestBean>()


    /**
     * 全量offline 包map
     * key:pkg key
     * value:PkgBean
     */
    val pkgsByKey = ConcurrentHashMap<String, UpdateBean.PkgsBean>()

    /**
     * URLs of add tasks now in progress. CopyOnWriteArrayList.addIfAbsent is atomic, so two calls
     * with the same URL cannot both start a task.
     */
    val runningUrls: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    /**
     * The JVM initialises this holder on first access to instance, so the single PkgManager is
     * created lazily and only once.
     */
    private object SingletonHolder {
        val pkgManager = PkgManager()
    }

    /**
     * Passes false for the stream flag and checks only whether the returned pair carries a File. A
     * null pair counts as no resource.
     */
    fun hasOfflineResource(resource: String): Boolean{
        val result = PkgConfigHelper.instance.getPkgFile(resource, false)
        if (result?.first != null) {
            return true
        }
        return false
    }

    /**
     * Returns the stream half of the helper's pair, or null when the helper finds nothing.
     */
    fun openResourceStream(resource: String): InputStream? {
        val result = PkgConfigHelper.instance.getPkgFile(resource, needInputStream = true)
        return result?.second
    }

    /**
     * Uses the default arguments of getPkgFile and returns null when no file is found.
     */
    fun getResourcePath(resource: String): String? {
        val result = PkgConfigHelper.instance.getPkgFile(resource)
        return result?.first?.absolutePath
    }

    companion object {
        val instance = SingletonHolder.pkgManager
    }

    /**
     * 根据operate分发添加、回退、删除操作
     *
     * @param pkg
     */
    fun handlePkgData(pkg: UpdateBean.PkgsBean?) {
        // A package without a key or type is dropped before any operation, because the indexes and
        // trackers are keyed by these values.
        if (pkg == null || TextUtils.isEmpty(pkg.key) || TextUtils.isEmpty(pkg.type)) {
            LogUtils.d("$tag getUpdates:PkgsBean or pkg.key or pkg.type is null")
            return
        }
        // operate is compared exactly and case-sensitively. Any other value, including null, is
        // only logged.
        if ("add" == pkg.operate) {
            LogUtils.d("$tag handlePkgData:addPkg start")
            addPkg(pkg)
        } else if ("revert" == pkg.operate) {
            LogUtils.d("$tag handlePkgData:revertPkg start")
            revertPkg(pkg)
        } else if ("del" == pkg.operate) {
            LogUtils.d("$tag handlePkgData:deletePkg start")
            deletePkg(pkg)
        } else {
            LogUtils.d("$tag handlePkgData:PkgsBean operate is invalid")
        }
    }

    /**
     * Work happens only if the key was in pkgsByKey. The cache dir is derived from the incoming
     * pkg, while the resources to unmap come from the stored bean that was removed.
     */
    fun deletePkg(pkg: UpdateBean.PkgsBean){
        val tracker: PTracker =
            TrackReporter.createTracker(pkg.key, pkg.version)
        try {
            if (!TextUtils.isEmpty(pkg.key)) {
                // Removing from pkgsByKey first means a second delete of the same key finds
                // nothing and does no file or tracking work.
                val tempPkg = pkgsByKey.remove(pkg.key)

                if (tempPkg != null) {
                    tracker.trackStart(
                        EngineItem.CommonIndicator.DELETE_BUNDLE,
                        TrackReporter.buildParams(pkg.type)
                    )
                    //删除文件
                    FileUtils.deleteDirectory(PathUtils.getPkgCacheFile(pkg))
                    //删除map
                    val manifestsBeanList: List<ManifestBean>? = tempPkg.manifest
                    // Only resources listed in the stored manifest are unmapped. A null manifest
                    // leaves resourcePkgs and resourceManifests untouched.
                    if (manifestsBeanList != null) {
                        for (bean in manifestsBeanList) {
                            if (!TextUtils.isEmpty(bean.resource)) {
                                resourcePkgs.remove(bean.resource)
                                resourceManifests.remove(bean.resource)
                            }
                        }
                    }
                    //删除缓存
                    MMKVUtils.removePkg(tempPkg)
                    tracker.trackEnd(
                        EngineItem.CommonIndicator.DELETE_BUNDLE,
                        true,
                        "",
                        0,
                        TrackReporter.buildParams(pkg.type)
                    )
                }
                // Logs null when the key was not stored.
                LogUtils.d("$tag deletePkg 成功:$tempPkg")
            }
        } catch (e: Exception) {
            LogUtils.log("$tag deletePkg失败", e)
            // Any exception, including one from deleting the directory, is reported as a failed
            // delete along with its message.
            tracker.trackEnd(
                EngineItem.CommonIndicator.DELETE_BUNDLE,
                false,
                e.message ?: "",
                -29977,
                TrackReporter.buildParams(pkg.type)
            )
        }
    }


    /**
     * 回退：先删除本地离线包，再重新添加
     *
     * @param pkg
     */
    private fun revertPkg(pkg: UpdateBean.PkgsBean) {
        // The re-add uses incremental=false, so it downloads pkg.url and checks the result against
        // pkg.hash.
        deletePkg(pkg)
        addPkg(pkg)
    }

    /**
     * Picks the source as follows. If incremental is true and incrementUrl is ("u", "h") with "u"
     * non-empty, it downloads "u" and checks "h". If incremental is true but that URL is empty, it
     * uses downloadUrl with hash. If incremental is false, it uses url with hash.
     */
    private fun addPkg(pkg: UpdateBean.PkgsBean, incremental: Boolean = false){
        try {
            //先判断本地是否已有zip包，有的话就直接解压，但是首先要做md5校验，
            var downloadUrl: String? = pkg.incrementUrl?.first
            var md5String: String?
            if (incremental) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    LogUtils.d("$tag addPkg增量下载开始")
                    md5String = pkg.incrementUrl?.second
                } else {
                    LogUtils.d("$tag addPkg全量下载开始")
                    md5String = pkg.hash
                    downloadUrl = pkg.downloadUrl
                }
            } else {
                LogUtils.d("$tag addPkg配置文件下载开始")
                md5String = pkg.hash
                downloadUrl = pkg.url
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                LogUtils.d("$tag addPkg($incremental) 下载失败: url is null")
                return
            }
            // If the same URL is already in progress, the call returns without touching any files.
            if (!runningUrls.addIfAbsent(downloadUrl!!)) {
                LogUtils.d("$tag addPkg($incremental)重复的任务 $downloadUrl")
                return
            }

            //压缩包缓存文件
            val pkgCacheDir: File = PathUtils.getPkgCacheFile(pkg)
            val pkgTempDir: File = PathUtils.getPkgTempFile(pkg)
            val pkgZipFile: File = PathUtils.getPkgsZipFile(pkg)
            val isFileExists: Boolean = pkgZipFile.exists()
            // A zip left from an earlier run is reused only if its md5 matches the expected value,
            // ignoring case. A mismatched zip is deleted so the download writes a fresh one.
            if (isFileExists) {
                try {
                    val localMd5: String? = MD5.getFileMD5(pkgZipFile)
                    if (!TextUtils.isEmpty(localMd5) && localMd5.equals(md5String, ignoreCase = true)) {
                        LogUtils.d("$tag 模块已经下载成功：$pkg")
                        // The zip's md5 is checked again inside unzipPkg before extraction.
                        handlePkgZip(pkgZipFile, pkg, pkgTempDir, pkgCacheDir, downloadUrl, md5String, incremental)
                        return
                    } else {
                        //同名但不同md5的情况，直接删除
                        pkgZipFile.delete()
                    }
                } catch (e: IOException) {
                    // If computing the md5 fails, the old zip is kept and the method goes on to
                    // download.
                    e.printStackTrace()
                    LogUtils.log("$tag downloadPkgZip解压失败：$pkg", e)
                }
            }
            //判断临时文件夹是否已经存在，如果已经存在则先删除，再新建文件夹
            if (pkgTempDir.exists()) {
                try {
                    FileUtils.deleteDirectory(pkgTempDir)
                } catch (e: IOException) {
                    LogUtils.d("$tag addPkg($incremental) deleteDirectory临时目录错误")
                }
            }
            // mkdirs also returns false if the directory still exists after a failed delete, and
            // in that case the task is abandoned.
            val mkdirs: Boolean = pkgTempDir.mkdirs()
            if (!mkdirs) {
                LogUtils.d("$tag addPkg($incremental):pkgTempDir mkdirs failed")
                // The URL is released here because no download was started.
                runningUrls.remove(downloadUrl)
                return
            }
            // Passes along the file locations, URL, md5 and incremental flag, so the download step
            // can continue with the same values.
            DownloadService.instance.downloadPkgZip(pkg, pkgZipFile, pkgTempDir, pkgCacheDir, downloadUrl, md5String, incremental)
        } catch (e: Exception) {
            // If an exception is thrown after the URL is claimed, this catch only logs it.
            e.printStackTrace()
            LogUtils.log("$tag addPkg($incremental) error!", e)
        }
    }

    /**
     * A null zip, a failed unzip, or a config with no manifest stops processing before anything is
     * copied into the cache dir.
     */
    fun handlePkgZip(pkgZipFile: File?,pkg: UpdateBean.PkgsBean, pkgTempDir: File, pkgCacheDir: File,
                     downloadUrl: String, md5String: String?, isIncremental: Boolean = false) {
        try {
            if (pkgZipFile == null) {
                LogUtils.d("$tag handlePkgZip pkgZipFile is null")
                runningUrls.remove(downloadUrl)
                return
            }
            // handlePkgZip passes the temp dir as the extraction target. unzipPkg returns false on
            // an md5 mismatch or an extraction error.
            val unzipSuccess: Boolean = unzipPkg(pkg, pkgTempDir, pkgZipFile, md5String)
            if (!unzipSuccess) {
                LogUtils.d("$tag handlePkgZip unzipPkg failed")
                runningUrls.remove(downloadUrl)
                return
            }
            //判断是否文件夹下面有资源文件
            val isFileExistsRes: Boolean = hasResourceFiles(pkgTempDir)
            LogUtils.d("$tag  handlePkgZip isFileExistsRes:$isFileExistsRes")

            // If the archive contains a config, the bean parsed from it replaces pkg for every
            // later step. Otherwise the incoming pkg is used.
            var pkgConfigStr: String? = PkgConfigHelper.instance.readConfig(pkgTempDir)
            var pkgBean: UpdateBean.PkgsBean? = pkg
            if (!TextUtils.isEmpty(pkgConfigStr)) {
                pkgBean = PkgConfigHelper.instance.parsePkgBean(pkgConfigStr!!)
            }
            val manifestsBeanList: MutableList<ManifestBean>? = pkgBean?.manifest
            if (pkgBean == null || manifestsBeanList == null || manifestsBeanList.isEmpty()) {
                runningUrls.remove(downloadUrl)
                LogUtils.d("$tag  handlePkgZip:pkgBean配置文件为null！")
                return
            }

            // 拷贝解压后的文件到缓存目录
            val copyStartTime: Long = SystemClock.elapsedRealtime()
            try {
                //这里逻辑特殊，文件拷贝成功后，才赋值localVersion，保证到这一步才算成功
                FileUtils.copyRecursively(pkgTempDir, pkgCacheDir)
                if (isFileExistsRes) {
                    pkgBean.localVersion = pkgBean.version
                } else {
                    pkgBean.localVersion = pkgsByKey[pkg.key]?.localVersion ?: pkg.localVersion
                }
                // Pushes the package's localVersion down into every manifest entry.
                syncManifestVersions(pkgBean)

                LogUtils.d("$tag  handlePkgZip copyFiles($isIncremental)成功：$pkg")
            } catch (e1: Exception) {
                LogUtils.log("$tag  handlePkgZip copyFiles($isIncremental)失败", e1)
                // A copy failure aborts the task. The indexes and persisted data are not updated.
                val _tracker: PTracker =
                    TrackReporter.createTracker(pkgBean.key, pkgBean.version)
                _tracker.trackError(
                    "error_io_zip",
                    (-49977).toString(),
                    e1.message,
                    null
                )
                runningUrls.remove(downloadUrl)
                return
            }
            try {
                // The temp dir is removed only after a successful copy. A failure to remove it is
                // ignored.
                FileUtils.deleteDirectory(pkgTempDir)
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
            // A failed merge is only reported. updatePkgConfig still runs afterwards.
            val mergePkgResult: Pair<Boolean, String?> =
                mergePkgConfig(pkgCacheDir, pkgBean, isIncremental)
            if (!mergePkgResult?.first!!) {
                LogUtils.d("$tag  handlePkgZip mergePkgConfig($isIncremental)失败：$pkg")

                val _tracker: PTracker =
                    TrackReporter.createTracker(pkgBean.key, pkgBean.version)
                _tracker.trackError(
                    "error_merge_zip",
                    (-59977).toString(),
                    mergePkgResult.second,
                    null
                )
            }
            LogUtils.d("$tag  handlePkgZip mergePkgConfig($isIncremental) $pkg 耗时：" + (SystemClock.elapsedRealtime() - copyStartTime) +
                    " ms")
            // Indexes and persists the bean, then may start an on-demand download.
            updatePkgConfig(pkgBean)
        } catch (e2: Exception) {
            LogUtils.log("$tag  handlePkgZip解析配置失败($isIncremental):$pkg", e2)
        }
        //这里要删除自己的任务
        runningUrls.remove(downloadUrl)
    }

    /**
     * Every manifest entry gets the package's current localVersion.
     */
    private fun syncManifestVersions(pkgBean: UpdateBean.PkgsBean) {
        pkgBean.manifest.forEach {
            it.localVersion = pkgBean.localVersion
        }
    }

    /**
     * Returns what initMMKV gives. Only when that is null or empty does it load all persisted
     * packages into memory, and the returned value is not changed by that load.
     */
    fun getConfigJson(): String? {
        var configJson: String? = MMKVUtils.initMMKV()
        if (configJson == null || configJson.isEmpty()) {
            loadAllConfig(MMKVUtils.getAllPkgs())
        }
        return configJson
    }

    /**
     * 更新下载产物到资源到内存MAP中
     *
     * @param pkgBean
     */
    fun updatePkgConfig(pkgBean: UpdateBean.PkgsBean) {
        // Any exception from indexing, persisting or starting a download is logged and not
        // rethrown.
        try {
            //更新文件后缓存到res map中
            updateUrlToMap(pkgBean)
            //根据服务器返回值决定 是否立即下载模块包
            needToDownloadNow(pkgBean)
        } catch (e: Exception) {
            LogUtils.log("$tag updatePkgConfig失败", e)
        }
    }

    /**
     * putAll overwrites existing keys. When two packages list the same resource, the one iterated
     * later wins, in HashMap order.
     */
    private fun loadAllConfig(pkgsData: HashMap<String, UpdateBean.PkgsBean>?) {
        pkgsData ?: return
        try {
            pkgsByKey.putAll(pkgsData)
            for ((_, pkgBean) in pkgsData) {
                val resourceBeanList: MutableList<ManifestBean>? = pkgBean.manifest
                if (resourceBeanList != null) {
                    for (bean in resourceBeanList) {
                        if (!TextUtils.isEmpty(bean.resource)) {
                            resourcePkgs[bean.resource] = pkgBean
                            resourceManifests[bean.resource] = bean
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.log("$tag loadAllConfig失败：", e)
        }
    }

    /**
     * 校验md5后解压离线包，校验失败时删除zip包
     *
     * @return 是否解压成功
     */
    private fun unzipPkg(pkg: UpdateBean.PkgsBean, pkgCacheDir: File, pkgZipFile: File, matchMd5String : String?): Boolean {
        // Reports the unzip start and end through a tracker keyed by the package key and version.
        LogUtils.d("$tag 模块开始解压：$pkg")

        val tracker: PTracker = TrackReporter.createTracker(pkg.key, pkg.version)
        tracker.trackStart(
            EngineItem.CommonIndicator.UNZIP_BUNDLE,
            TrackReporter.buildParams(pkg.type)
        )
        // Starts as failure, so an md5 mismatch and an exception both end in the cleanup below.
        var resultPair = Pair<Boolean, String>(false, "")
        try {
            //判断md5是否和config中的一致，如果一致才进行解压，否则认为文件不对，直接删除
            val localMd5: String? = MD5.getFileMD5(pkgZipFile)
            // An empty local md5 never matches, and a null expected md5 never equals a non-empty
            // local one.
            if (!TextUtils.isEmpty(localMd5) && localMd5.equals(matchMd5String, ignoreCase = true)) {
                resultPair = FileUtils.unzip(pkgZipFile, pkgCacheDir)
                tracker.trackEnd(
                    EngineItem.CommonIndicator.UNZIP_BUNDLE,
                    resultPair.first,
                    resultPair.second,
                    if (resultPair.first) 0 else -19977,
                    TrackReporter.buildParams(pkg.type)
                )
            } else {
                val md5ErrorInfo =
                    "$tag 本地文件被篡改失效hash:$matchMd5String,localHash:$localMd5，直接删除"
                LogUtils.d(md5ErrorInfo)
                tracker.trackEnd(
                    EngineItem.CommonIndicator.UNZIP_BUNDLE,
                    false,
                    md5ErrorInfo,
                    -19977,
                    TrackReporter.buildParams(pkg.type)
                )
                // The mismatched zip is deleted so a later add does not reuse it.
                pkgZipFile.delete()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtils.log("$tag 模块下载失败： 解压异常", e)
            tracker.trackEnd(
                EngineItem.CommonIndicator.UNZIP_BUNDLE,
                false,
                e.message,
                -19977,
                TrackReporter.buildParams(pkg.type)
            )
        }
        //解压失败，清空解压目录
        if (resultPair?.first == false) {
            LogUtils.d("$tag  模块解压失败:$pkg")
            // Empties the partly filled extraction dir. Failures here are ignored and the method
            // still returns false.
            try {
                FileUtils.clearDirectory(pkgCacheDir)
            } catch (e: Exception) {
                e.printStackTrace()
                // 不需要处理
            }
            return false
        }
        return true
    }

    /**
     * 保存放回包里面的数据，并且缓存到MAP中去
     * resource 与 资源bean的map
     * resource 与 模块bean的map
     *
     * @param pkgBean
     */
    fun updateUrlToMap(pkgBean: UpdateBean.PkgsBean) {
        // Does nothing if the manifest is null or the key is empty. Resources dropped from a
        // previous version of the package are not unmapped here.
        val resourceBeanList: MutableList<ManifestBean>? = pkgBean.manifest
        if (resourceBeanList == null || TextUtils.isEmpty(pkgBean.key)) {
            return
        }
        val key: String = pkgBean.key
        pkgsByKey[key] = pkgBean

        for (bean in resourceBeanList) {
            if (TextUtils.isEmpty(bean.resource)) {
                continue
            }
            resourcePkgs[bean.resource] = pkgBean
            resourceManifests[bean.resource] = bean
        }
        //持久化
        MMKVUtils.putPkg(pkgBean)
        // Runs after both the memory update and MMKVUtils.putPkg have returned.
        LogUtils.d("$tag updateUrlToMap 更新成功 $pkgBean")
    }

    /**
     * 根据服务器返回值，看是否立即下载模块包
     *
     * @param pkgBean
     */
    private fun needToDownloadNow(pkgBean: UpdateBean.PkgsBean) {
        LogUtils.d("$tag needToDownloadNow:" + pkgBean.downloadMode)
        // Only downloadMode "201" triggers an immediate download. Every other value just keeps the
        // indexed config.
        if ("201" == pkgBean.downloadMode) {
            onDemandDownloadPkg(pkgBean)
        }
    }

    /**
     * 非增量下载时删除本地离线包
     *
     * @param pkg
     * @param incrementUrl
     */
    private fun deletePkgIfNotIncrement(pkg: UpdateBean.PkgsBean, incrementUrl: String?) {
        // Deletes the local package only when no increment URL is given, whether it is null or
        // empty.
        if (TextUtils.isEmpty(incrementUrl)) {
            LogUtils.d("$tag addPkg:Not INCREMENT删除本地离线包")
            deletePkg(pkg)
        }
    }

    /**
     * Downloads through the incremental path only when version differs from localVersion. For
     * example, version "5" with localVersion null differs, so it downloads.
     */
    fun onDemandDownloadPkg(pkgsBean: UpdateBean.PkgsBean) {
        // 只有版本号与本地版本不同才进行下载
        if(pkgsBean.version != pkgsBean.localVersion) {
            LogUtils.d("$tag onDemandDownloadPkg开始:$pkgsBean")
            addPkg(pkgsBean, true)
        } else {
            LogUtils.d("$tag downloadOfflinePkg The current resource pack is already up to date:$pkgsBean")
        }
    }

    /**
     * 直接下载对应的离线包
     * 这里可以是res的key也可以是离线包的key
     *
     * @param key
     */
    fun downloadOfflinePkg(key: String) {
        // Looks the value up as a package key first, then as a resource name.
        var pkgsBean = pkgsByKey[key]
        if (pkgsBean == null) {
            pkgsBean = resourcePkgs[key]
        }
        if (pkgsBean == null) {
            LogUtils.d("$tag downloadOfflinePkg失败,pkgsBean is null:$key")
            return
        }
        LogUtils.d("$tag downloadOfflinePkg开始:$key")
        onDemandDownloadPkg(pkgsBean)
    }

    /**
     * 下载离线包之后，将离线包中的文件进行一次白名单过滤
     * 保证整个离线包只有在pkg对应的config文件中定义的可用的资源
     *
     * 即使合并出错，也会继续进行配置项的更新
     *
     * @param pkgsBean
     */
    private fun mergePkgConfig(zipFileDir: File, pkgsBean: UpdateBean.PkgsBean, incremental: Boolean = false): Pair<Boolean, String?> {
        // Builds the absolute paths to keep. For example, dir "/c/pkgA" with target "js/a.js"
        // gives "/c/pkgA" + File.separator + "js/a.js". FileUtils.deleteExcept then removes
        // everything else in the dir.
        try {
            //只保留manifest中声明的资源，删除其余文件
            val targetSet: HashSet<String> = HashSet()
            val baseFileDir: String = zipFileDir.absolutePath
            for (mBean in pkgsBean.manifest) {
                targetSet.add(baseFileDir + File.separator + mBean.target)
            }
            FileUtils.deleteExcept(zipFileDir, targetSet)
        } catch (e: Exception) {
            // Failures are returned as a (false, message) pair, not thrown, so the caller can
            // report them and carry on.
            return Pair(false, "$tag mergePkgConfig($incremental) 删除多余资源失败：${e.message}")
        }
        return Pair(true, null)
    }

    /**
     * 删除数据以及文件
     */
    fun clearAllPkgConfig() {
        try{
            // The in-memory maps and persisted entries are cleared on the calling thread. Deleting
            // files happens afterwards on a separate thread.
            pkgsByKey.clear()
            resourcePkgs.clear()
            resourceManifests.clear()
            //删除离线模块
            MMKVUtils.clearAllPkgs()
            val pool = Executors.newSingleThreadExecutor()
            pool.execute {
                val tracker: PTracker = TrackReporter.createTracker()
                 try {
                     TrackReporter.reportEvent(tracker,
                         EngineItem.CommonIndicator.DELETE_ALL_BUNDLE
                     )
                     //删除下载的离线包
                     FileUtils.deleteDirectory(File(PathUtils.getCacheDir(DownloadMgr.appContext)))
                     FileUtils.deleteDirectory(File(PathUtils.getTempDir(DownloadMgr.appContext)))
                     TrackReporter.reportError(tracker,
                         EngineItem.CommonIndicator.DELETE_ALL_BUNDLE,
                         true
                     )
                     LogUtils.d("$tag clearAllPkgConfig成功")
                 }catch (e: Exception){
                     LogUtils.log("$tag clearAllPkgConfig清空文件失败", e)
                     TrackReporter.reportError(tracker,
                         EngineItem.CommonIndicator.DELETE_ALL_BUNDLE,
                         false,
                         e.message ?: "",
                         -29977)
                 }
            }
            // shutdown stops new submissions but lets the already queued delete task run to
            // completion.
            pool.shutdown()
        }catch (e: Exception){
            LogUtils.log("$tag clearAllPkgConfig失败", e)
        }
    }

    /**
     * Returns true when any top-level entry is something other than pkgs.zip, __MACOSX or
     * offline_pkg.conf, ignoring case. An empty dir, a null listing or an exception gives false.
     */
    private fun hasResourceFiles(pkgDir: File): Boolean {
        try {
            val fileList = pkgDir.list()
            if (fileList != null) {
                for (filename in fileList) {
                    if (!"pkgs.zip".equals(filename, true) &&
                        !"__MACOSX".equals(filename, true)&&
                        !"offline_pkg.conf".equals(filename, true) ) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * 将临时文件夹重命名为模块缓存文件夹
     *
     * @param tempDir
     * @param pkgCacheDir
     * @return
     */
    private fun copyFullPkg(tempDir: File, pkgCacheDir: File, pkgsBean: UpdateBean.PkgsBean): Boolean {
        // Moves the temp dir to the cache location by renaming it, creating the parent first and
        // deleting any existing cache dir.
        val start = SystemClock.elapsedRealtime()
        LogUtils.d("$tag copyFullPkg开始")
        //先判断是否有复制的上级目录是否存在
        if (pkgCacheDir.parentFile != null &&
            !pkgCacheDir.parentFile!!.exists()) {
            if (!pkgCacheDir.parentFile!!.mkdirs()) {
                LogUtils.d("$tag copyFullPkg 创建移至的目录失败")
                return false
            }
        }
        //防止目录下有相同名称文件夹
        if (pkgCacheDir.exists()) {
            try {
                // If this delete fails, the error is only logged and the rename below is still
                // attempted.
                FileUtils.deleteDirectory(pkgCacheDir)
            } catch (e: IOException) {
                LogUtils.log("$tag copyFullPkg deleteDirectory模块文件夹失败", e)
            }
        }

        //将文件夹重命名到新的路径下
        var copyResult = false
        var reason: String? = null
        try {
            // renameTo signals most failures by returning false, while an exception supplies the
            // reason string. Either case is tracked as an IO error.
            copyResult = tempDir.renameTo(pkgCacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
            reason = e.message
        }

        if (!copyResult) {
            if (TextUtils.isEmpty(reason)) {
                reason = "$tag copyFullPkg 重命名旧的模块文件夹失败"
            }
            val tracker: PTracker =
                TrackReporter.createTracker(pkgsBean.key, pkgsBean.version)
            tracker.trackError(
                "error_io_zip",
                (-49977).toString(),
                reason,
                null
            )
            LogUtils.d(reason!!)
            return false
        }
        LogUtils.d("$tag copyFullPkg copy 完成,耗时:" +
                (SystemClock.elapsedRealtime() - start) + " ms")
        return copyResult
    }


}
