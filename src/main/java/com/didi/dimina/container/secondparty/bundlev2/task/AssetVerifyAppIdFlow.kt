/*
 * Wraps an upstream Flow of InterceptorConfig so that each emitted config goes through the appId
 * check in AssetVerifyAppIdCollector before it reaches whoever collects this flow. The work
 * happens only during collect, and again on every collection.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * AssetVerifyAppIdFlow
 *
 * @Description: 校验appId正确性
 */
class AssetVerifyAppIdFlow(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        return flow.collect(
            AssetVerifyAppIdCollector(
                collector,
                scheduler,
                mina
            )
        )
    }
}
