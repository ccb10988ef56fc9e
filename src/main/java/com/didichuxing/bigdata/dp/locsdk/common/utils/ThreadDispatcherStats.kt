/*
 * Per-thread dispatch counters that all start at zero; duplicate builds a new instance from the
 * current values, so later edits to either object don't reach the other.
 */
package com.didichuxing.bigdata.dp.locsdk.common.utils

data class ThreadDispatcherStats(
    var threadName: String,
    var totalTasks: Long = 0,
    var totalCost: Long = 0,
    var maxCost: Long = 0L,
    var minCost: Long = 0L,
    var slowTasks: Long = 0,
    var avgCost: Float = 0f
) {
    constructor(threadName: String) : this(threadName, 0L, 0L, 0L, 0L, 0L, 0f)

    fun duplicate(): ThreadDispatcherStats {
        return ThreadDispatcherStats(
            threadName, totalTasks, totalCost, maxCost, minCost, slowTasks, avgCost
        )
    }
}
