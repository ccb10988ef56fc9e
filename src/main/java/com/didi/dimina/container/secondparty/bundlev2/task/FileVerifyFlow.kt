/*
 * Wraps an upstream Flow of InterceptorConfig so that collecting it passes each config through
 * FileVerifyCollector, which applies FileVerifyInterceptorV2.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * FileVerifyFlow
 *
 * @Description: 文件校验
 */
class FileVerifyFlow(
    private val flow: Flow<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : Flow<InterceptorConfig> {
    override suspend fun collect(collector: FlowCollector<InterceptorConfig>) {
        // Upstream values are pushed straight into the wrapper, so file verification runs on the
        // collecting coroutine, once for each new collection.
        return flow.collect(
            FileVerifyCollector(
                collector,
                scheduler,
                mina
            )
        )
    }
}
