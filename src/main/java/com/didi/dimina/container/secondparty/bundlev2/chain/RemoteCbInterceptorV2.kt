/*
 * Calls the install callback once with remote set to true. The run counts as installed only when
 * both sides still hold 9999 and an installed config exists. In that case the bundles are built
 * from that config and the code is 0. Otherwise both bundles are the no-version placeholder and
 * the code is remoteErrCode.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.bundle.bean.BundleConfig
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PckErrCode
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.util.LogUtil

/**
 * Reports the remote side to the install callback: the packages newly installed from the server,
 * or "no version" with the code of why none was.
 */
object RemoteCbInterceptorV2 : PackageTask {
    private const val TAG = "Dimina-PM RemoteCbInterceptorV2"

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, threadName: String): InterceptorConfig {
        val extra = PmInstallManager.InstallExtraInfo().apply { remote = true }
        val local = config.localDmConfigBean
        // Both sides must be clean, so a freshly installed update that later failed its file check
        // or its app-config.json check is not reported as installed.
        val installed = config.remoteErrCode == 9999 && config.localErrCode == 9999 && local != null
        if (installed) {
            val context = Dimina.getInstance().context
            extra.jsAppConfig = LocalCbInterceptorV2.appBundle(context, local!!)
            extra.jsSdkConfig = LocalCbInterceptorV2.sdkBundle(context, mina, local)
        } else {
            extra.jsAppConfig = BundleConfig.NO_VERSION_BUNDLE_CONFIG
            extra.jsSdkConfig = BundleConfig.NO_VERSION_BUNDLE_CONFIG
        }
        // When the server had nothing newer, the code here is REMOTE_NO_UPDATE (-403), so callers
        // get a non-zero code even though nothing failed.
        val code = if (installed) 0 else config.remoteErrCode
        LogUtil.info(TAG, "$threadName 远程安装结果: ${PckErrCode.code2Msg(code)}")
        // Modules are passed only with a successful install; a failure sends null.
        config.installCallback?.onResult(code, if (installed) local!!.jsAppModules else null, extra)
        return config
    }
}
