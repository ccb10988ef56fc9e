/*
 * Adds the SubPreUnzipInterceptorV2 stage to a chain of flows, so each upstream value reaches the
 * downstream collector only through TaskSchedulerLoadPackageMap15Collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TaskSchedulerLoadPackageMap15 constructor(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina,
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        // Values are handled one at a time, because upstream waits while each emit suspends.
        flow.collect(TaskSchedulerLoadPackageMap15Collector(collector, scheduler, mina))
    }
}
