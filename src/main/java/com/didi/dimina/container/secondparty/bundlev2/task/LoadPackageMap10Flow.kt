/*
 * A cold Flow stage: collecting it collects the upstream through a new LoadPackageMap10Collector,
 * so each upstream config passes the download interceptor before reaching the caller's collector.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 下载离线资源
 */
internal class LoadPackageMap10Flow(
    private val upstream: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina,
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        upstream.collect(LoadPackageMap10Collector(collector, scheduler, mina))
    }
}
