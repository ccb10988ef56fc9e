/*
 * Wraps a downstream collector so that each InterceptorConfig goes through
 * LocalForceUpgradeInterceptorV2 before it is forwarded. Unlike the other collectors here, it
 * makes no LogUtil call, and its constructor takes mina before scheduler, so positional arguments
 * must follow that order.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.LocalForceUpgradeInterceptorV2
import kotlinx.coroutines.flow.FlowCollector

class LocalForceUpgradeCollector(
    private val collector: FlowCollector<InterceptorConfig>,
    private val mina: DMMina,
    private val scheduler: TaskScheduler
) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        var config = value
        try {
            // scheduler is used here only to supply the tag passed to the interceptor.
            config = LocalForceUpgradeInterceptorV2.INSTANCE.intercept(mina, value, scheduler.getTag())
        } catch (e: Exception) {
            // on failure the original config is passed on
        }
        collector.emit(config)
    }
}
