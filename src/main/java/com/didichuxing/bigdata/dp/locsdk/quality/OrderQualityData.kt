/*
 * Collects per-order location quality data: each fix, a count of fixes carrying a type extra, a
 * separately incremented raw count, and each event code's latest time, kept in a synchronized
 * list, a concurrent map and atomic counters.
 */
package com.didichuxing.bigdata.dp.locsdk.quality

import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal class OrderQualityData(
    val orderId: String,
    val uid: String
) {
    // 线程安全的定位点列表
    val locations = Collections.synchronizedList(mutableListOf<DIDILocation>())

    // 事件发生时间
    private val eventTimes = ConcurrentHashMap<Int, Long>()

    // 记录获取到的原始总数
    private var totalCount = AtomicInteger(0)
    // 记录带类型参数的数量
    private var typedCount = AtomicInteger(0)

    /**
     * typedCount rises at most once per fix, even with both type keys present; totalCount is not
     * changed here.
     */
    fun addLocation(loc: DIDILocation) {
        locations.add(loc)
        // 检查extra中是否带有定位类型参数
        loc.extra.let {
            if (it.containsKey("EXTRA_KEY_RTD_LOC_TYPE") ||
                it.containsKey("EXTRA_KEY_GNSS_LOC_TYPE")) {
                typedCount.incrementAndGet()
            }
        }
    }

    fun getLocationsBetween(start: Long, end: Long): List<DIDILocation> {
        // Holding the list's lock while filtering keeps adds from running during iteration; bounds
        // are inclusive, e.g. start=100, end=200 keeps times 100 and 200.
        return synchronized(locations) {
            locations.filter { it.time in start..end }
        }
    }
    // 添加记录总数的方法
    fun incrementTotalCount() {
        totalCount.incrementAndGet()
    }
    // 获取总数的方法
    fun getTotalCount(): Int = totalCount.get()
    // 获取有类型参数数量的方法
    fun getTypedCount(): Int = typedCount.get()
    // 记录事件发生时间
    fun recordEventTime(eventCode: Int) {
        // A repeated code overwrites the earlier time.
        eventTimes[eventCode] = System.currentTimeMillis()
    }
    // 获取特定事件的时间
    fun getEventTime(eventCode: Int): Long? = eventTimes[eventCode]
    // 获取所有事件时间
    fun getEventTimes(): Map<Int, Long> = eventTimes.toMap()
}
