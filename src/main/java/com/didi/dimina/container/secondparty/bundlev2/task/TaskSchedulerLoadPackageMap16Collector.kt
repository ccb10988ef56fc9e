/*
 * Passes each upstream InterceptorConfig through SubPreCbInterceptorV2 using the scheduler's tag,
 * then sends the result downstream, and logs the input and any failure;
 * TaskSchedulerLoadPackageMap16 wraps the downstream collector in this class.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreCbInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class TaskSchedulerLoadPackageMap16Collector constructor(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina
) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        LogUtil.log(scheduler.getTag(), "SubPreCbInterceptorV2 start config:" + value)
        // 拦截器出错时沿用原配置继续下发
        val tmp = try {
            // This call is made on SubPreCbInterceptorV2 itself, not on a new instance, so any
            // state it holds is shared across values.
            SubPreCbInterceptorV2.intercept(mina, value, scheduler.getTag())
        } catch (e: Exception) {
            LogUtil.log(scheduler.getTag(), "SubPreCbInterceptorV2 Error:" + e.message)
            value
        }
        // Downstream receives a value only after intercept returns or fails, so the upstream order
        // is kept.
        collector.emit(tmp)
    }
}
