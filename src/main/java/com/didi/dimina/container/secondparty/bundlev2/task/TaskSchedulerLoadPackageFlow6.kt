/*
 * Forms one step of a chain of flows: each upstream value is cast to InterceptorConfig, run
 * through LocalCbInterceptorV2 under the scheduler's tag, and the result is emitted downstream. If
 * the interceptor throws an Exception, the message is logged and the input config is forwarded
 * unchanged, so the chain continues.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.LocalCbInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 *  @description flow拦截器
 *
 */
internal class TaskSchedulerLoadPackageFlow6(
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
            // A null or non-config value fails here, outside the try, and ends collection.
            val config = value as InterceptorConfig
            LogUtil.logMessage(scheduler.getTag(), "LocalCbInterceptorV2 start config:" + config)
            var result = config
            try {
                result = LocalCbInterceptorV2.intercept(mina, config, scheduler.getTag())
            } catch (e: Exception) {
                LogUtil.logMessage(scheduler.getTag(), "LocalCbInterceptorV2 Error:" + e.message)
            }
            // Exceptions raised downstream by this emit are not caught and logged as interceptor
            // errors.
            collector.emit(result)
        }
    }
}
