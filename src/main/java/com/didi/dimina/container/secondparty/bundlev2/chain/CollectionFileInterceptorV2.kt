/*
 * When a remote config switch is on, deletes older version folders of the item's JS app and JS
 * SDK. It keeps a minimum count plus the local and remote versions. intercept calls collectOnce
 * for each id, which records the id in handledDirs before calling deleteOldVersions, so each id is
 * pruned at most once while this object lives. The item itself passes through unchanged.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.DiminaVersionComparator
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.util.FileUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil
import java.io.File
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

object CollectionFileInterceptorV2 : PackageTask {

    private const val TAG = "Dimina-PM CollectionFileInterceptorV2"
    /**
     * Shared across calls and threads; entries are only added here, never removed.
     */
    val handledDirs: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    override suspend fun intercept(mMina: DMMina?, item: InterceptorConfig, appId: String): InterceptorConfig {
        val key = ApolloUtil.getParam(
            "dimina_saga_system_config",
            "collection_old_resouse",
            0
        )
        // Any param value other than 1 skips pruning entirely.
        if (key == 1) {
            LogUtil.info(TAG, "sam.lee    start CollectionFile")
            // The app folder keeps at least 1 version and the SDK folder at least 2.
            collectOnce(
                item.jsAppId,
                item.localDmConfigBean?.getJsAppVersion(),
                item.remoteDmConfigBean?.getJsAppVersion(),
                1,
            )
            collectOnce(
                item.jsSdkId,
                item.localDmConfigBean?.getJsSdkVersion(),
                item.remoteDmConfigBean?.getJsSdkVersion(),
                2,
            )
        }
        return item
    }

    fun collectOnce(
        key: String?,
        jsAppCurVersion: String?,
        jsAppRemoteVersion: String?,
        keepCount: Int,
    ) {
        key ?: return
        if (handledDirs.containsKey(key)) {
            return
        }
        handledDirs[key] = key
        deleteOldVersions(
            key,
            jsAppCurVersion,
            jsAppRemoteVersion,
            keepCount,
        )
    }

    fun deleteOldVersions(
        key: String,
        curVersion: String?,
        remoteVersion: String?,
        keepCount: Int,
    ) {
        // Each child name under root/id is treated as one version; a missing or empty listing ends
        // the call with nothing deleted.
        val jsAppDir = PmFileHelper.getRootDir(Dimina.getInstance().getConfig().getApp()) + File.separator + key
        val strList = FileUtil.listFileNames(jsAppDir) ?: return
        if (strList.isEmpty()) {
            return
        }
        // Nothing is deleted unless there are more folders than keepCount, e.g. two SDK versions
        // with keepCount 2 stay as they are.
        if (strList.size <= keepCount) {
            return
        }
        Arrays.sort(strList, DiminaVersionComparator())
        LogUtil.info(TAG, "sam.lee    list:" + JSONUtil.toJson(strList) + "  " + Thread.currentThread())
        val delFileName = mutableListOf<String>()
        // E.g. five folders with keepCount 2 give delCount 3.
        val delCount = strList.size - keepCount
        // Takes names from the front of the sorted order and skips the local and remote versions.
        // E.g. sorted [1.0, 1.1, 1.2, 1.3, 1.4], keepCount 2 and current 1.0 delete 1.1, 1.2 and
        // 1.3, leaving 1.0 and 1.4. If too few names can be deleted, fewer than delCount are
        // removed.
        for (index in strList) {
            LogUtil.info(TAG, "sam.lee curVersion:" + curVersion + "  remoteVersion:" + remoteVersion + "  index :" + index)
            if (index == curVersion ||
                index == remoteVersion
            ) {
                continue
            }
            delFileName.add(index)
            if (delFileName.size >= delCount) {
                break
            }
        }
        LogUtil.info(TAG, "sam.lee  delFileName:" + JSONUtil.toJson(delFileName))
        delFileName.forEach {
            FileUtil.deleteFile(jsAppDir + File.separator + it)
        }
    }
}
