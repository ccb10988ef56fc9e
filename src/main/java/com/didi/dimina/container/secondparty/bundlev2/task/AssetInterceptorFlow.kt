/*
 * Wraps an upstream Flow of InterceptorConfig so that collecting it sends every emitted config
 * through AssetInterceptorV2 via AssetInterceptorCollector. Nothing runs until collect is called,
 * and each call collects the upstream flow again.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * AssetInterceptorFlow
 *
 * @Description: 对每个配置执行 AssetInterceptorV2
 */
class AssetInterceptorFlow(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        return flow.collect(
            AssetInterceptorCollector(
                collector,
                scheduler,
                mina
            )
        )
    }
}
