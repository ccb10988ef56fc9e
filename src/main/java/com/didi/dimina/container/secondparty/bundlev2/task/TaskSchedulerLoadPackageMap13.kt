/*
 * Adds one stage to a chain of flows by wrapping the downstream collector in a
 * LoadPackageMap13Collector before collecting upstream.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TaskSchedulerLoadPackageMap13 constructor(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina,
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        // Each collect call starts a fresh upstream collection and suspends until that collection
        // completes.
        flow.collect(LoadPackageMap13Collector(collector, scheduler, mina))
    }
}
