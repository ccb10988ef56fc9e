/*
 * Sits in a collector chain: each config is passed through the app-id verify interceptor, then
 * emitted to the wrapped downstream collector, with the scheduler's tag labeling the logs.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.AssetVerifyAppIdInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class AssetVerifyAppIdCollector(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        // Holds the input until intercept succeeds; if it throws, the error is only logged and the
        // original config is forwarded unchanged.
        var config = value
        LogUtil.i(scheduler.getTag(), "AssetVerifyAppIdInterceptorV2 start config:$config")
        try {
            config = AssetVerifyAppIdInterceptorV2.INSTANCE.intercept(mina, value, scheduler.getTag())
        } catch (e: Exception) {
            LogUtil.i(scheduler.getTag(), "AssetVerifyAppIdInterceptorV2 Error:${e.message}")

        }
        collector.emit(config)
    }
}
