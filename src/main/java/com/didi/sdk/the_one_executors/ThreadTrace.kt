/*
 * Holds one task's nanosecond timestamps and the wait and run durations derived from them.
 */
package com.didi.sdk.the_one_executors

class ThreadTrace {
    var traceId: String = ""

    var waitTime = 0L
        private set
    var runTime = 0L
        private set

    var addTime = 0L
    var startTime = 0L
    var endTime: Long = 0L
        set(value) {
            field = value
            waitTime = startTime - addTime
            runTime = endTime - startTime
        }

    var runningPoolType: String = ""

    override fun toString(): String {
        return "ThreadTrace(traceId='$traceId', waitTime=$waitTime, runTime=$runTime, addTime=$addTime, " +
                "startTime=$startTime, endTime=$endTime, runningPoolType='$runningPoolType')"
    }
}
