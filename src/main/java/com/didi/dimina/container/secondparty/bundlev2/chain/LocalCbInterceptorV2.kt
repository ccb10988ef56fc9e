package com.didi.dimina.container.secondparty.bundlev2.chain

import android.content.Context
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.bundle.bean.BundleConfig
import com.didi.dimina.container.secondparty.bundle.PmInstallManager
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.util.LogUtil
import java.io.File

/**
 * Reports the installed packages to the install callback once the local side passed its checks;
 * a failed local side is left to the fallback step.
 */
object LocalCbInterceptorV2 : PackageTask {
    private const val TAG = "Dimina-PM LocalCbInterceptorV2"

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, threadName: String): InterceptorConfig {
        val local = config.localDmConfigBean
        if (config.localReported || config.localErrCode != 9999 || local == null) {
            LogUtil.info(TAG, "$threadName 本地安装未完成, localErrCode=${config.localErrCode}")
            return config
        }
        val context = Dimina.getInstance().context
        val extra = PmInstallManager.InstallExtraInfo().apply {
            jsAppConfig = appBundle(context, local)
            jsSdkConfig = sdkBundle(context, mina, local)
        }
        config.localReported = true
        config.installCallback?.onResult(0, local.jsAppModules, extra)
        return config
    }

    /** The installed app of a config: its files are in the version folder's `app/`. */
    fun appBundle(context: Context, bean: DMConfigBean): BundleConfig = BundleConfig(
        bean.jsAppId, bean.jsAppVersionCode?.toIntOrNull() ?: 0, bean.jsAppVersion,
        PmFileHelper.getPackageDir(context, bean.jsAppId, bean.jsAppVersion) + File.separator + "app"
    )

    /** The installed SDK of a config: its files are in the version folder's `DIMINA_JSSDK/dev/`. */
    fun sdkBundle(context: Context, mina: DMMina?, bean: DMConfigBean): BundleConfig = BundleConfig(
        bean.getJsSdkId(mina), bean.jsSdkVersionCode?.toIntOrNull() ?: 0, bean.jsSdkVersion,
        PmFileHelper.getPackageDir(context, bean.getJsSdkId(mina), bean.jsSdkVersion) +
            File.separator + "DIMINA_JSSDK" + File.separator + "dev"
    )
}
