/*
 * Forms one step of a chain of flows that runs each upstream InterceptorConfig through
 * ConfigRequestInterceptorV2 and emits what it returns. Any Exception from the interceptor is
 * logged with the scheduler's tag, and the original config goes downstream instead.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.ConfigRequestInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 *  @description flow拦截器
 *
 */
internal class TaskSchedulerLoadPackageFlow8(
    private val upstream: Flow<Any?>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        upstream.collect(Collector(collector, scheduler, mina))
    }
    
    private class Collector<T>(
        private val collector: FlowCollector<InterceptorConfig>,
        private val scheduler: TaskScheduler,
        private val mina: DMMina
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val config = value as InterceptorConfig
            LogUtil.logMessage(scheduler.getTag(), "ConfigRequestInterceptorV2 start config:" + config)
            var result = config
            try {
                // A new ConfigRequestInterceptorV2 is built for every value, so each config gets
                // its own interceptor instance.
                result = ConfigRequestInterceptorV2().intercept(mina, config, scheduler.getTag())
            } catch (e: Exception) {
                LogUtil.logMessage(scheduler.getTag(), "ConfigRequestInterceptorV2 Error:" + e.message)
            }
            // Calling emit outside the try lets exceptions from downstream steps propagate instead
            // of being logged as interceptor errors.
            collector.emit(result)
        }
    }
}
