/*
 * Immutable snapshot of thread count, peak task count and completed tasks.
 */
package com.didi.sdk.the_one_executors

data class PoolTraceRecord(
    val createThreadNum: Int,
    val maxTaskNum: Int,
    val completeTaskNum: Long
)
