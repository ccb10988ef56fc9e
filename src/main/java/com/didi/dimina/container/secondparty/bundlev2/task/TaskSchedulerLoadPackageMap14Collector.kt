/*
 * Passes each upstream InterceptorConfig through SubPreDownloadInterceptorV2 using the scheduler's
 * tag, then sends the result downstream, and logs the input and any failure;
 * TaskSchedulerLoadPackageMap14 wraps the downstream collector in this class.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import com.didi.dimina.container.secondparty.bundlev2.chain.SubPreDownloadInterceptorV2
import com.didi.dimina.container.util.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class TaskSchedulerLoadPackageMap14Collector constructor(
    private val collector: FlowCollector<InterceptorConfig>,
    private val scheduler: TaskScheduler,
    private val mina: DMMina,
) : FlowCollector<InterceptorConfig> {
    override suspend fun emit(value: InterceptorConfig) {
        LogUtil.log(scheduler.getTag(), "SubPreDownloadInterceptorV2 start config:" + value)
        // 拦截器出错时沿用原配置继续下发
        val tmp = try {
            // A new interceptor is built for each value, so no instance state carries over between
            // configs.
            SubPreDownloadInterceptorV2().intercept(mina, value, scheduler.getTag())
        } catch (e: Exception) {
            LogUtil.log(scheduler.getTag(), "SubPreDownloadInterceptorV2 Error:" + e.message)
            value
        }
        // Downstream receives a value only after intercept returns or fails, so the upstream order
        // is kept.
        collector.emit(tmp)
    }
}
