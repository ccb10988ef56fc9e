package com.didi.dimina.container.secondparty.bundlev2.chain

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundle.strategy.ReleaseBundleMangerStrategy
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask
import com.didi.dimina.container.secondparty.util.Trace4DiUtil

/**
 * First step: starts the run's clock and finds the asset folder of the packages built into the
 * app, from the mina's bundle strategy.
 */
object PreInterceptorV2 : PackageTask {

    override suspend fun intercept(mina: DMMina?, config: InterceptorConfig, threadName: String): InterceptorConfig {
        config.startTime = System.currentTimeMillis()
        config.assetDir = (mina?.config?.launchConfig?.bundleManagerStrategy as? ReleaseBundleMangerStrategy)?.assetDir
        Trace4DiUtil.trackEvent(mina?.minaIndex ?: -1, "tech_saga_pm_start", mapOf("app_id" to "${config.jsAppId}"))
        return config
    }
}
