/*
 * Resolves a resource name to its cached offline package file and reports each lookup to a tracker
 * as a hit or a miss. Lookups read the package and manifest maps held by PkgManager.instance. A
 * miss caused by a stale or absent file also asks PkgManager to download the package on demand.
 * The same singleton parses update responses from the server and forwards each package entry to
 * PkgManager.handlePkgData. It also reads and deletes the offline_pkg.conf file in a given
 * directory.
 */
package com.didichuxing.pkg.download.core

import android.text.TextUtils
import com.didi.crossplatform.track.PTracker
import com.didi.crossplatform.track.model.EngineItem
import com.didichuxing.pkg.download.log.LogUtils
import com.didichuxing.pkg.download.pojo.ManifestBean
import com.didichuxing.pkg.download.pojo.UpdateBean
import com.didichuxing.pkg.download.pojo.UpdateResponse
import com.didichuxing.pkg.download.report.TrackReporter
import com.didichuxing.pkg.download.tools.FileUtils
import com.didichuxing.pkg.download.tools.PathUtils
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class PkgConfigHelper {

    private val tag = "PkgConfigHelper";

    private object SingletonHolder {
        val helper = PkgConfigHelper()
    }

    companion object {
        val instance: PkgConfigHelper = SingletonHolder.helper
    }

    /**
     * readConfig and deleteConfig build the same offline_pkg.conf path themselves rather than
     * calling this method.
     */
    fun getConfigFile(configDir: File) = File(configDir, "offline_pkg.conf")

    /**
     * 获取离线包文件以及输入流
     *
     * @param resource 离线包资源标识
     * @return [Pair] 根据是否需要流返回不同的结果：
     * - 若 needInputStream=false，返回 Pair(file, null)
     * - 若 needInputStream=true，返回 Pair(file, inputStream)
     * 如果离线包不可用，返回 null
     */
    fun getPkgFile(resource: String, pTrack: Boolean = true, needInputStream: Boolean = false): Pair<File, InputStream?>? {
        // When pTrack is false no tracker is created, and every trackStart and trackEnd call below
        // becomes a no-op. Otherwise each path that finishes normally ends the tracker exactly
        // once.
        return try {
            // 获取离线包配置
            val pkgsBean = PkgManager.instance.resourcePkgs[resource]
            if (pkgsBean == null) {
                var pTracker: PTracker? = null
                if (pTrack) {
                    pTracker = TrackReporter.createTracker(null, null, resource)
                }
                // An unknown resource is tracked without a key or version and fails with -39977. A
                // missing manifest or an empty manifest target fails with the same code.
                pTracker?.trackStart(EngineItem.CommonIndicator.BUNDLE_HIT, TrackReporter.buildParams(null));

                val msg = "$tag getPkgFileFromDir pkg is null。$resource"
                LogUtils.log(msg)
                pTracker?.trackEnd(EngineItem.CommonIndicator.BUNDLE_HIT, false, msg, -39977, TrackReporter.buildParams(null))
                null
            } else {
                var pTracker: PTracker? = null
                if (pTrack) {
                    pTracker = TrackReporter.createTracker(pkgsBean.key, pkgsBean.version, resource)
                }
                pTracker?.trackStart(EngineItem.CommonIndicator.BUNDLE_HIT, TrackReporter.buildParams(pkgsBean.type));
                // 获取离线包 manifest
                val pkgManifest = getManifest(resource)
                if (pkgManifest == null) {
                    val msg = "$tag getPkgFileFromDir pkgManifest is null。$resource"
                    LogUtils.log(msg)
                    pTracker?.trackEnd(EngineItem.CommonIndicator.BUNDLE_HIT, false, msg, -39977, TrackReporter.buildParams(pkgsBean.type))
                    null
                } else if (TextUtils.isEmpty(pkgManifest.target)) {
                    val msg = "$tag getPkgFileFromDir pkgManifest.target is null。$resource"
                    LogUtils.log(msg)
                    pTracker?.trackEnd(EngineItem.CommonIndicator.BUNDLE_HIT, false, msg, -39977, TrackReporter.buildParams(pkgsBean.type))
                    null
                } else {
                    val pkgDir = PathUtils.getPkgCacheFile(pkgsBean)
                    val pkgFile = File(pkgDir, pkgManifest.target)
                    // 判断离线包文件是否存在
                    if (pkgFile.exists() && pkgsBean.localVersion == pkgsBean.version) {
                        var inputStream: FileInputStream? = null
                        try {
                            if (needInputStream) {
                                // When a stream is requested, the caller receives it open and is
                                // responsible for closing it.
                                inputStream = FileInputStream(pkgFile)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val msg = "$tag $resource,${e.localizedMessage}"
                            pTracker?.trackEnd(EngineItem.CommonIndicator.BUNDLE_HIT, false, msg, -39980, TrackReporter.buildParams(pkgsBean.type))
                            LogUtils.log(msg)
                            // If the stream cannot be opened, the lookup is tracked as a failure
                            // with -39980, yet the file is still returned, with a null stream.
                            return Pair(pkgFile, null)
                        }
                        pTracker?.trackEnd(EngineItem.CommonIndicator.BUNDLE_HIT, true, "", 0, TrackReporter.buildParams(pkgsBean.type));
                        LogUtils.log("$tag getPkgFileFromDir $resource,成功。path:" + pkgFile.absolutePath)
                        Pair(pkgFile, inputStream)
                    } else if (pkgFile.exists() && pkgsBean.version != pkgsBean.localVersion) {
                        reportPkgNotReady(pTracker, "$tag getPkgFileFromDir offline-pkg local version is not the latest version。$resource", pkgsBean, -39978)
                        null
                    } else {
                        reportPkgNotReady(pTracker, "$tag getPkgFileFromDir offline-pkg is not exists。$resource", pkgsBean, -39979)
                        null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.log("$tag " + e.localizedMessage)
            // Unexpected exceptions are only logged, without a trackEnd call, so a tracker started
            // above may be left open.
            null
        }
    }

    fun getManifest(resource: String): ManifestBean? {
        return PkgManager.instance.resourceManifests[resource]
    }

    // 上报命中失败，并按需下载离线包
    private fun reportPkgNotReady(pTracker: PTracker?, msg: String, pkgsBean: UpdateBean.PkgsBean, errorCode: Int) {
        pTracker?.trackEnd(EngineItem.CommonIndicator.BUNDLE_HIT, false, msg, errorCode, TrackReporter.buildParams(pkgsBean.type))
        LogUtils.log(msg)
        PkgManager.instance.onDemandDownloadPkg(pkgsBean)
    }

    fun parsePkgBean(str: String): UpdateBean.PkgsBean? {
        return try {
            // A new Gson instance is created for each call. Malformed JSON is logged and yields
            // null.
            GsonBuilder().create().fromJson<UpdateBean.PkgsBean>(str, UpdateBean.PkgsBean::class.java)
        } catch (e: Exception) {
            LogUtils.log("$tag  parseManifestFromJsonStr解析错误:", e)
            null
        }
    }

    /**
     * 解析后台返回的离线包数据
     */
    fun handleUpdateResponse(track: PTracker, responseString: String) {
        // A response that fails to parse, or parses to null, is logged and reported to the
        // tracker as an error.
        try {
            val updateResponse: UpdateResponse? = try {
                GsonBuilder().create().fromJson<UpdateResponse>(responseString, UpdateResponse::class.java)
            } catch (e: Exception) {
                LogUtils.log("$tag  getUpdates解析错误:", e)
                null
            }
            if (updateResponse == null) {
                val msg = "$tag getUpdates:response is null"
                LogUtils.log(msg)
                TrackReporter.reportError(track, EngineItem.CommonIndicator.UPDATE_CONFIG, false, msg)
                return
            }
            // A non-zero errno is reported together with the server errmsg. Zero is reported as a
            // success before data is checked, so a response with no packages still counts as a
            // successful update.
            if (updateResponse.errno.toInt() != 0) {
                LogUtils.log("$tag getUpdates:" + updateResponse.errmsg)
                TrackReporter.reportError(track,EngineItem.CommonIndicator.UPDATE_CONFIG, false, updateResponse.errmsg, updateResponse.errno);
                return
            } else {
                TrackReporter.reportError(track,EngineItem.CommonIndicator.UPDATE_CONFIG, true);
            }
            val updateData = updateResponse.data ?: run {
                LogUtils.log("$tag getUpdates:data is null")
                return
            }
            val pkgsBeans = updateData.pkgs
            // A null or empty package list ends processing. Otherwise each entry is passed to
            // handlePkgData in the order the server sent them.
            if (pkgsBeans == null || pkgsBeans.size <= 0) {
                LogUtils.log("$tag getUpdates:data.pkgs is null")
                return
            }
            for (pkgsBean in pkgsBeans) {
                PkgManager.instance.handlePkgData(pkgsBean)
            }
        } catch (e: Exception) {
            LogUtils.log("$tag  getUpdates解析错误:", e)
        }
    }

    @Throws(IOException::class)
    fun readConfig(configDir: File): String {
        val configFile = File(configDir, "offline_pkg.conf")
        // A missing file yields an empty string rather than an exception. Read errors from
        // FileUtils.readFileText are passed on to the caller as IOException.
        if (!configFile.exists()) {
            LogUtils.log(tag + " readConfigFromDir configFile is not exist: " + configFile.absolutePath)
            return ""
        }
        return FileUtils.readFileText(configFile)
    }

    fun deleteConfig(configDir: File): Boolean {
        val configFile = File(configDir, "offline_pkg.conf")
        // Returns false when the file does not exist or cannot be deleted.
        return configFile.delete()
    }
}
