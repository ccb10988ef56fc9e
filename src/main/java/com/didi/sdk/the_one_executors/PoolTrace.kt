/*
 * Pairs optional trace records for a CPU pool and an IO pool.
 */
package com.didi.sdk.the_one_executors

data class PoolTrace(
    val cpuTraceRecord: PoolTraceRecord?,
    val ioTraceRecord: PoolTraceRecord?,
)
