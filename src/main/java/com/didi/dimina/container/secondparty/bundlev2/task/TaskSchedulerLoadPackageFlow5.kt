/*
 * Wraps an upstream flow so that each collect call subscribes to it anew and hands every upstream
 * value to a LoadPackageFlow5Collector built with the downstream collector, mina and scheduler.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 *  @description flow拦截器
 *
 */
internal class TaskSchedulerLoadPackageFlow5(
    private val upstream: Flow<Any?>,
    private val mina: DMMina,
    private val scheduler: TaskScheduler
) : Flow<InterceptorConfig> {

    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        upstream.collect(LoadPackageFlow5Collector(collector, mina, scheduler))
    }

}
