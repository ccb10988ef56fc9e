/*
 * Wraps a downstream collector so each InterceptorConfig is first run through
 * DownloadInterceptorV2.intercept with the mina instance and the scheduler's tag, then passed on,
 * one value at a time in upstream order.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.DownloadInterceptorV2
import com.didi.dimina.container.util.LogUtil

import kotlinx.coroutines.flow.FlowCollector

internal class LoadPackageMap10Collector (
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina,
) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        var config = value
        LogUtil.log(scheduler.getTag(), "DownloadInterceptorV2 start config:${config}")
        // 出错时沿用原配置继续下发
        try {
            // On success the returned config replaces the received one; on an Exception, config
            // still holds the received value and only the message is logged.
            config = DownloadInterceptorV2.intercept(mina, config, scheduler.getTag())
        } catch (e: Exception) {
            LogUtil.log(scheduler.getTag(), "DownloadInterceptorV2 Error:${e.message}")
        }
        collector.emit(config)
    }

}
