/*
 * Forms one step of a chain of flows that passes each upstream InterceptorConfig through the
 * shared RemotePreInterceptorV2 instance and emits the result downstream. A value that is not an
 * InterceptorConfig fails the cast and ends collection.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.RemotePreInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 *  @description flow拦截器
 *
 */
internal class TaskSchedulerLoadPackageFlow7(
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
            LogUtil.logMessage(scheduler.getTag(), "RemotePreInterceptorV2 start config:" + config)
            // Starting from the input means an Exception thrown by intercept leaves the config
            // unchanged for the next step, after its message is logged.
            var result = config
            try {
                result = RemotePreInterceptorV2.INSTANCE.intercept(mina, config, scheduler.getTag())
            } catch (e: Exception) {
                LogUtil.logMessage(scheduler.getTag(), "RemotePreInterceptorV2 Error:" + e.message)
            }
            // Emit sits outside the try so downstream errors propagate.
            collector.emit(result)
        }
    }
}
