package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig

/**
 * One step of the package manager: reads and updates the run's config and hands it on.
 */
interface PackageTask {
    suspend fun intercept(mina: DMMina?, config: InterceptorConfig, threadName: String): InterceptorConfig
}
