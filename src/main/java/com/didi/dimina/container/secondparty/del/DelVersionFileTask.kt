/*
 * Decides when a mini program's locally stored bundle versions may be removed from disk, and
 * removes them. Both drop methods refuse while DMMinaPool holds any running instance. They then
 * list the version folders under the PmFileHelper root directory plus the app id, and hand the
 * deletion to an IO coroutine on GlobalScope, so a true result means deletion was started, not
 * finished. Expiry is measured from a per-app start timestamp kept in MMKV, which
 * recordAppStartTime writes and isBundleExpired reads, with the day limit taken from ApolloUtil.
 */
package com.didi.dimina.container.secondparty.del

import android.content.Context
import android.text.TextUtils
import com.didi.dimina.container.bridge.storage.MMKVUtil
import com.didi.dimina.container.mina.DMMinaPool
import com.didi.dimina.container.secondparty.bundle.util.DiminaVersionComparator
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.util.FileUtil
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.VersionUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Dimina 第二方 业务逻辑
 */
object DelVersionFileTask {


      /**
       * Returns true only when more days than the configured limit have passed since the stored
       * start time; a limit of zero or less turns expiry off.
       */
      fun isBundleExpired(app_id: String): Boolean {
            // A missing entry, or a stored value that is not a Long, reads as 0.
            val startTime: Long = MMKVUtil.getInstance().get(
                  "dimina_app_start_time" + app_id,
                  0L
            ) as? Long ?: 0L
            var start = startTime
            // With no stored time the clock starts now and is saved, so the first call for an app
            // returns false and later calls count from this moment.
            if (startTime == 0L) {
                  start = System.currentTimeMillis()
                  recordAppStartTime(app_id)
            }
            val expire_day = ApolloUtil.getParam("dimina_saga_system_config", "expired_bundle_max_day", 30)
            return if (expire_day > 0) {
                  val current = System.currentTimeMillis()
                  val passTime = current - start
                  // With the default of 30 days this is 30 * 86,400,000 = 2,592,000,000 ms; the
                  // comparison is strict, so reaching exactly the limit is not yet expired.
                  val expireTIme = DAY_MILLIS * expire_day
                  passTime > expireTIme
            } else {
                  false
            }
      }

      fun getDayMillis() = DAY_MILLIS

      /**
       * 删除所有版本
       */
      fun dropAllVersions(context: Context, appId: String?): Boolean {
            // Removes the whole app folder with every version in it. Returns false for an empty
            // id, a running mini program or a folder that cannot be listed, and true when there is
            // nothing to delete.
            if (TextUtils.isEmpty(appId)) {
                  return false
            }
            //有小程序正在运行,停止删除
            if (DMMinaPool.size() > 0) {
                  LogUtil.info(TAG, "当前有小程序正在运行 ,停止删除")
                  return false
            }
            //本地版本文件
            var targetPath = PmFileHelper.getRootDir(context)
            var appPath = targetPath + File.separator + appId
            val appVersionList = FileUtil.listFileNames(appPath) ?: return false
            if (appVersionList.isEmpty()) {
                  //本地没有版本,停止删除
                  LogUtil.info(TAG, "本地没有版本,停止删除")
                  return true
            }
            // The deletion runs after this method returns, so callers must not assume the folder
            // is already gone.
            GlobalScope.launch(Dispatchers.IO) {
                  FileUtil.deleteFile(appPath)
            }
            return true
      }

      /**
       * 删除指定版本文件
       * 删除文件逻辑：默认删除低于缓存版本的版本；ignoreExpired 为 true 且已过期时删除全部版本
       * @param appId
       * @param ignoreExpired true 表示开启检查未使用的天数，过期则全部删除
       */
      fun dropVersionFiles(context: Context, appId: String?, ignoreExpired: Boolean = false): Boolean {
            LogUtil.info(TAG, "DelVersionFileTask 开始执行  $appId  删除动作")
            if (TextUtils.isEmpty(appId)) {
                  return false
            }

            //有小程序正在运行,停止删除

            if (DMMinaPool.size() > 0) {
                  LogUtil.info(TAG, "当前有小程序正在运行 ,停止删除")
                  return false
            }
            // A release version from the saved config is required before any deletion, including
            // the expired branch below, so an app without a readable config keeps all its files.
            val metaType = PmFileHelper.getConfigContent( null, appId, null)
            val pmReleaseBean = PmJsonUtil.parseConfig(metaType)
            val releaseVersion = pmReleaseBean?.getJsAppVersion() ?: run {
                  LogUtil.info(TAG, "未读取到小程序缓存版本,停止删除")
                  return false
            }
            var targetPath = PmFileHelper.getRootDir(context)
            var appPath = targetPath + File.separator + appId
            //本地版本文件
            val appVersionList = FileUtil.listFileNames(appPath) ?: return false;

            //看下是否被卸载
            if (ignoreExpired && appVersionList.isNotEmpty() && ApolloUtil.getParam("dimina_saga_system_config", "uninstall_expired_bundle_enable", 0) == 1) {
                  if (isBundleExpired(appId!!)) {
                        LogUtil.info(TAG, "30天未使用,全部删除")
                        //删除指定版本下 所有文件
                        val appPathNew = appPath
                        // The config is cleared only after every version folder has been deleted
                        // inside this coroutine.
                        GlobalScope.launch(Dispatchers.IO) {
                              for (item in appVersionList) {
                                    val versionFilePath = appPathNew + File.separator + item
                                    FileUtil.deleteFile(versionFilePath)
                              }
                              //删除对应的元配置信息
                              PmFileHelper.saveConfig(appId, "", null)

                        }
                        return true
                  }
            }
            // A single version is always kept, even if it differs from the release version.
            if (appVersionList.size == 1) {
                  //本地只有 1 个版本,停止删除
                  LogUtil.info(TAG, "本地只有1个版本,停止删除")
                  return true
            }
            // If the release version folder is absent, older versions are kept as well and false
            // is returned.
            if (!appVersionList.contains(releaseVersion)) {
                  //本地版本不包含缓存版本,停止删除
                  LogUtil.info(TAG, "本地版本不包含缓存版本,停止删除")
                  return false
            }
            // Sorting only sets the order in which folders are deleted; which folders go depends
            // on the comparison below.
            appVersionList.sortWith(DiminaVersionComparator())
            //删除指定版本下 所有文件
            val appPathNew = appPath
            GlobalScope.launch(Dispatchers.IO) {
                  for (item in appVersionList) {
                        // Only versions for which VersionUtil.compare returns -1 against the
                        // release are removed. For example, with folders 1.0.0, 1.1.0 and 1.2.0
                        // and release 1.1.0, only 1.0.0 is deleted.
                        if (VersionUtil.compare(item, releaseVersion) == -1) {
                              LogUtil.info(TAG, "本地版本:$releaseVersion  需要删除的版本:$item")
                              val versionFilePath = appPathNew + File.separator + item
                              FileUtil.deleteFile(versionFilePath)
                        }
                  }

            }
            return true
      }

      /**
       * 记录小程序启动时间
       */
      fun recordAppStartTime(appId: String?) {
            // A null id stores nothing; the value is epoch milliseconds under the same key prefix
            // that isBundleExpired reads.
            appId?.run {
                  MMKVUtil.getInstance().put( "dimina_app_start_time" + appId, System.currentTimeMillis())
            }
      }

      private const val TAG = "DelVersionFileTask"

      /**
       * 1440 minutes * 60 s * 1000 ms = 86,400,000, which fits in an Int before it is widened to
       * Long.
       */
      private const val DAY_MILLIS =
            (1440 * 60 * 1000).toLong() //一天 毫秒数


}
