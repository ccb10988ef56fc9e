/*
 * Estimates network quality from HTTP round-trip samples. Each recorded sample is copied,
 * filtered, timestamped and appended on a single background thread. A time-decayed weighted median
 * or mean of the cached samples is then compared with a threshold to set currentType. The record
 * list and rttValue are touched only inside tasks on executor, which serialises all changes to
 * them, and reset clears them on that same thread.
 */
package com.didiglobal.teemo

import com.didiglobal.teemo.util.GsonUtil
import com.didiglobal.teemo.util.roundTo

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.pow

object Observer {
    /**
     * Read and written only inside runOnSingleThread tasks.
     */
    private var rttRecordList = ArrayList<CallRecord>()
    /**
     * Holds the id of the newest submitted sample and is used to coalesce refreshes.
     */
    private val idCounter = AtomicInteger(0)
    val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
    /**
     * -1 means there is no estimate.
     */
    private var rttValue: Int = -1
    @Volatile
    var currentType: Type = Type.UNKNOWN
        private set
    private var params = ObserverParams()

    fun setParams(params: ObserverParams) {
        this.params = params
    }

    fun recordRtt(from: CallRecord, httpRTT: Int) {
        // The RTT is set on the result of duplicate(), not on from.
        val record = from.duplicate().also {
            it.httpRtt = httpRTT
        }
        // Samples above rttEffectiveTimeMax are dropped before queuing, and samples equal to it
        // are kept.
        if (record.httpRtt > params.rttEffectiveTimeMax) {
            logError("Observer, onHttpRTT, 脏数据过率, httpRTT=${record.httpRtt}")
            return
        }
        val currentId = idCounter.incrementAndGet()
        // The timestamp is taken at call time, not when the task runs.
        val thisTime = timeNow()
        runOnSingleThread {
            record.timestamp = thisTime
            rttRecordList.add(record)
            // Only the newest task recomputes. For example, if samples 1, 2 and 3 are queued
            // before any runs, tasks 1 and 2 just append and task 3 refreshes once over all of
            // them.
            if (currentId == idCounter.get()) {
                refreshType()
            }
        }
    }

    private fun refreshType() {
        //按半衰期指数衰减计算权重
        val values = ArrayList<Int>()
        val weights = ArrayList<Double>()
        // Trims the oldest samples until at most rttMaxCache remain.
        while (rttRecordList.size > params.rttMaxCache) {
            rttRecordList.removeAt(0)
        }
        val currentTime = timeNow()
        for (i in rttRecordList.size - 1 downTo 0) {//从最新数据开始遍历
            val record = rttRecordList[i]
            // Non-positive RTTs are ignored.
            if (record.httpRtt > 0) {
                values.add(record.httpRtt)
                val x = (currentTime - record.timestamp).toDouble() / params.rttHalfLife //τ=半减期
                // weight = 0.5^(age/rttHalfLife), rounded to 3 places. For example, with a
                // half-life of 1000 an age of 2000 gives 0.25 and age 0 gives 1.0.
                weights.add(roundTo(0.5.pow(x), 3))
            }
        }
        rttValue = values.weightedMedian(weights)
        // A value exactly equal to httpRttThreshold matches no branch and leaves currentType
        // unchanged.
        if (rttValue <= 0) {
            currentType = Type.UNKNOWN
        } else if (rttValue > params.httpRttThreshold) {
            currentType = Type.WEAK
        } else if (rttValue < params.httpRttThreshold) {
            currentType = Type.NORMAL
        }
        logDebug("Observer, refresh, WMHttpRTT=$rttValue, type=${currentType.name}, rttRecordList.size=${rttRecordList.size}, "
                + "values=${GsonUtil.gson().toJson(values)}, "
                + "weights=${GsonUtil.gson().toJson(weights)}")
    }

    fun reset() {
        runOnSingleThread {
            logDebug("Observer, reset")
            currentType = Type.UNKNOWN
            rttValue = -1
            rttRecordList.clear()
        }
    }

    fun runOnSingleThread(task: () -> Unit) {
        executor.submit { task.invoke() }
    }

    private fun List<Int>.weightedMedian(weights: List<Double>): Int {
        if (isEmpty()) {
            return -1
        }
        if (size != weights.size) {
            logError("Observer, weightedMedian error, values.size != weights.size")
            return -1
        }
        // median == 1 selects the weighted median, and any other value selects the weighted mean.
        if (params.median == 1) {
            val sortedValues = this.zip(weights).sortedBy { it.first }
            val weightSum = weights.sum()
            var accumulate = 0.0
            sortedValues.forEach {
                accumulate += it.second
                // Values (100, w1.0), (200, w0.25), (300, w0.5) sum to 1.75, and 100 alone reaches
                // the half, 0.875, so 100 is returned. All-zero weights return the smallest value.
                if (accumulate >= weightSum / 2) {
                    return it.first//返回中位数
                }
            }
        } else {
            val weightedSum = this.zip(weights).map { it.first * it.second }.sum()
            val weightSum = weights.sum()
            if (weightedSum > 0 && weightSum > 0) {
                // The result is truncated, so (100×1.0 + 300×0.5) / 1.5 = 166.7 gives 166.
                // All-zero weights give -1.
                return (weightedSum / weightSum).toInt() //返回加权平均
            }
        }
        return -1
    }
}
