/*
 * Package task that unpacks the js app and js SDK bundled in assets into per-version local folders
 * when the item asks for it, then mirrors the asset config into the local config. intercept runs
 * the unzip steps first; their callbacks record failure codes on the item and delete partial
 * output. It then stops with a local error when neither config exists. Otherwise it copies the
 * asset app and SDK fields into the local config bean and saves that bean as JSON under the item's
 * jsAppId. Only the parts whose unzip flag is set are copied and saved.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import android.content.Context
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.UnzipManager
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.FileChecker
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.util.CollectionsUtil
import com.didi.dimina.container.util.LogUtil
import java.io.File

object AssetInterceptorV2 : PackageTask {
    private const val TAG = "Dimina-PM AssetInterceptorV2"
    override suspend fun intercept(mMina: DMMina?, item: InterceptorConfig, appId: String): InterceptorConfig {
        if (item.needUnzipJsApp()) {
            LogUtil.info(TAG, "解压 jsapp")
            unzipJsApp(Dimina.getInstance().getConfig().getApp(), item, item.assetDmConfigBean)
        }
        if (item.needUnzipJsSdk()) {
            LogUtil.info(TAG, "解压 jssdk ")
            unzipJsSdk(Dimina.getInstance().getConfig().getApp(), mMina, item, item.assetDmConfigBean)
        }
        if (item.isLocalAndAssetConfigNull()) {
            LogUtil.info(TAG, "local config 和 asset config 同时为 NULL 本地加载失败")
            // 9999 is treated as the untouched local code, so a failure code already set by an
            // unzip callback is kept, and only an untouched item gets -202.
            if (item.localErrCode == 9999) {
                item.localErrCode = -202
            }
            return item
        }
        if (!item.isLocalAndAssetConfigNull()) {
            // 拷贝 asset 的 config 到本地 config 去
            if (item.localDmConfigBean == null) {
                // The copy helpers write into this bean, so it must exist before they run; asset
                // fields overwrite whatever the local bean held.
                item.localDmConfigBean = DMConfigBean()
            }
            var isNeedUpdateLocalConfig = false
            if (item.needUnzipJsApp()) {
                copyAssetConfig(item)
                isNeedUpdateLocalConfig = true
            }
            if (item.needUnzipJsSdk()) {
                copyAssetRemoteConfig(mMina, item)
                isNeedUpdateLocalConfig = true
            }
            // The config is written once, after both copies, and only if at least one part came
            // from assets.
            if (isNeedUpdateLocalConfig) {
                //更新config
                LogUtil.info(TAG, "更新本地config")
                saveLocalConfig(mMina, item)
            }
        }
        return item
    }

    /**
     * 解压 jsApp
     */
    private fun unzipJsApp(ctx: Context, item: InterceptorConfig, remoteConfig: DMConfigBean) {
        // The folder is named from the asset config's app id and version, so each version gets its
        // own folder.
        val jsAppDestDir =
            PmFileHelper.getPackageDir(ctx, remoteConfig.getJsAppId(), remoteConfig.getJsAppVersion())
        PmFileUtil.createDir(jsAppDestDir, true)
        //做一次判断: jsAppDestDir 路径下不存在子文件, 即没有文件时, 才做解压操作
        if (CollectionsUtil.isEmpty(PmFileUtil.listFiles(jsAppDestDir))) {
            UnzipManager.unzipJsApp(
                ctx, item, jsAppDestDir
            ) { result -> onJsAppUnzipResult(jsAppDestDir, item, result) }
        } else {
            LogUtil.info(TAG, "$jsAppDestDir 路径下有子文件, 所以不进行jsApp的copy操作")
        }
    }

    /**
     * 解压 jsSdk
     */
    private fun unzipJsSdk(
        ctx: Context,
        mMina: DMMina?,
        item: InterceptorConfig,
        remoteConfig: DMConfigBean
    ) {
        val jsSdkDir = PmFileHelper.getPackageDir(
            ctx,
            remoteConfig.getJsSdkId(mMina),
            remoteConfig.getJsSdkVersion()
        )
        // Skips the unzip when every required SDK file already exists under the DIMINA_JSSDK
        // subfolder, since verifyJsSdk returns 0 only in that case.
        if (0 == FileChecker.verifyJsSdk(jsSdkDir + File.separator + "DIMINA_JSSDK")) {
            LogUtil.error(
                TAG,
                "------本地存在该版本jssdk 并且文件也在----拦截解压 后续会将 asset jssdk 替换 local jssdk"
            )
            return
        }
        LogUtil.error(TAG, "-------本地jssdk---文件版本不存在----")
        PmFileUtil.createDir(jsSdkDir, true)
        UnzipManager.unzipJsSdk(
            ctx,
            mMina,
            jsSdkDir
        ) { result -> onJsSdkUnzipResult(jsSdkDir, item, result) }
    }

    /**
     * On failure, records -204 on the item and deletes the whole version folder.
     */
    private fun onJsSdkUnzipResult(
        jsSdkDir: String,
        item: InterceptorConfig,
        result: Boolean
    ) {
        LogUtil.info(TAG, "jssdk 解压结果 -> $result")
        if (!result) {
            LogUtil.error(TAG, "jssdk 解压失败, 删除目录 : $jsSdkDir")
            item.localErrCode = -204
            PmFileUtil.deleteDirectory(jsSdkDir)
        }
    }

    /**
     * Deleting the folder matters because unzipJsApp skips any non-empty folder, so partial files
     * left here would block a later unzip of this version.
     */
    private fun onJsAppUnzipResult(
        jsAppDestDir: String,
        item: InterceptorConfig?,
        result: Boolean
    ) {
        LogUtil.info(TAG, "jsApp 解压结果 -> $result")
        if (!result) {//解压失败， 删除已解压文件
            LogUtil.error(TAG, "jsApp 解压失败, 删除目录 : $jsAppDestDir")
            item?.let { it.localErrCode = -205 }
            PmFileUtil.deleteDirectory(jsAppDestDir)
        }
    }

    /**
     * 拷贝 本地asset里的config给local config对象
     */
    private fun copyAssetConfig(item: InterceptorConfig) {
        // Copies only the js app id, version, version code and modules; the SDK fields are copied
        // by copyAssetRemoteConfig.
        val assetConfig = item.assetDmConfigBean
        val localConfig = item.localDmConfigBean
        localConfig.setJsAppId(assetConfig.getJsAppId())
        localConfig.setJsAppVersion(assetConfig.getJsAppVersion())
        localConfig.setJsAppVersionCode(assetConfig.getJsAppVersionCode())
        localConfig.setJsAppModules(assetConfig.getJsAppModules())
    }

    private fun copyAssetRemoteConfig(mMina: DMMina?, item: InterceptorConfig) {
        val assetConfig = item.assetDmConfigBean
        val localConfig = item.localDmConfigBean

        localConfig.setJsSdkId(assetConfig.getJsSdkId(mMina))
        localConfig.setJsSdkVersion(assetConfig.getJsSdkVersion())
        localConfig.setJsSdkVersionCode(assetConfig.getJsSdkVersionCode())
        localConfig.setJsSdkModule(assetConfig.getJsSdkModule())
    }

    /**
     * 保存本地 config
     */
    private fun saveLocalConfig(mMina: DMMina?, item: InterceptorConfig) {
        // The file is keyed by item.jsAppId, not by the id stored inside the bean.
        val configStr = PmJsonUtil.toJson(item.localDmConfigBean)
        PmFileHelper.saveConfig(item.jsAppId, configStr, mMina)
    }
}
