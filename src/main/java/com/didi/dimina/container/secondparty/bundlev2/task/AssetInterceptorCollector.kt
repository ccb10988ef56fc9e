/*
 * Runs each incoming config through the asset interceptor before handing it to the wrapped
 * collector, using the scheduler's tag for every log line.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.AssetInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class AssetInterceptorCollector(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        var config = value
        LogUtil.i(scheduler.getTag(), "AssetInterceptorV2 start config:$config")
        try {
            // Any Exception here is logged and swallowed, leaving config as the untouched input,
            // so downstream still receives a value.
            config = AssetInterceptorV2.intercept(mina, value, scheduler.getTag())
        } catch (e: Exception) {
            LogUtil.i(scheduler.getTag(), "AssetInterceptorV2 Error:${e.message}")
        }
        collector.emit(config)
    }
}
