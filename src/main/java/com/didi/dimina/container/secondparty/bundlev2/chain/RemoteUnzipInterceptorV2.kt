/*
 * Acts only while the remote side is fine and at least one zip is present. Both zips are deleted
 * from the cache whatever the outcome, and their fields are cleared. On success, a copy of the
 * installed config takes the updated side's id, version, code and modules. The copy becomes
 * config.localDmConfigBean and is saved under the requested app id, so the later local steps check
 * and report the new versions.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.secondparty.bundle.UnzipManager
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundle.util.PmFileUtil
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.util.LogUtil

/**
 * Installs the downloaded zips: each is unpacked into its version folder, then the installed
 * config is switched to the new versions and saved. A zip that cannot be unpacked leaves the
 * installed packages as they were.
 */
class RemoteUnzipInterceptorV2 : PackageTask {
    companion object {
        private const val TAG = "Dimina-PM RemoteUnzipInterceptorV2"
    }

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, threadName: String): InterceptorConfig {
        val remote = config.remoteDmConfigBean
        val appZip = config.remoteJsAppZip
        val sdkZip = config.remoteJsSdkZip
        if (config.remoteErrCode != 9999 || remote == null || (appZip == null && sdkZip == null)) {
            return config
        }
        val context = Dimina.getInstance().context
        val appDir = PmFileHelper.getPackageDir(context, remote.jsAppId, remote.jsAppVersion)
        val sdkDir = PmFileHelper.getPackageDir(context, remote.getJsSdkId(mina), remote.jsSdkVersion)
        // && short-circuits, so when the app zip fails to unpack the SDK zip is never tried. A
        // null zip counts as done.
        val ok = (appZip == null || UnzipManager.unzip(appZip, appDir)) &&
            (sdkZip == null || UnzipManager.unzip(sdkZip, sdkDir))
        appZip?.delete()
        sdkZip?.delete()
        config.remoteJsAppZip = null
        config.remoteJsSdkZip = null
        if (!ok) {
            LogUtil.error(TAG, "$threadName 解压失败")
            // Only the folders of zips that were given are removed, so a half-unpacked version
            // does not stay on disk. The installed config is left unchanged.
            if (appZip != null) PmFileUtil.deleteDirectory(appDir)
            if (sdkZip != null) PmFileUtil.deleteDirectory(sdkDir)
            config.remoteErrCode = PckErrCode.UNZIP_FAILED
            return config
        }
        // The JSON round trip makes a separate copy, so the bean held as local is not changed
        // until the assignment below. With nothing installed, the copy starts from an empty bean.
        val installed = PmJsonUtil.parseConfig(PmJsonUtil.toJson(config.localDmConfigBean ?: DMConfigBean()))!!
        if (appZip != null) {
            installed.jsAppId = remote.jsAppId
            installed.jsAppVersion = remote.jsAppVersion
            installed.jsAppVersionCode = remote.jsAppVersionCode
            installed.jsAppModules = remote.jsAppModules
        }
        // A side that was not downloaded keeps the installed values, e.g. an app-only update keeps
        // the SDK id and version already in place.
        if (sdkZip != null) {
            installed.setJsSdkId(remote.getJsSdkId(mina))
            installed.jsSdkVersion = remote.jsSdkVersion
            installed.jsSdkVersionCode = remote.jsSdkVersionCode
            installed.jsSdkModule = remote.jsSdkModule
        }
        config.localDmConfigBean = installed
        // Saved under config.jsAppId, the id asked for, which is the file
        // PackageListFetchInterceptor reads on the next run.
        PmFileHelper.saveConfig(config.jsAppId, PmJsonUtil.toJson(installed), mina)
        LogUtil.info(TAG, "$threadName 安装完成 $installed")
        return config
    }
}
