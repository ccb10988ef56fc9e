/*
 * Collects run statistics for a thread pool: the largest queue length reported through addTask,
 * and a map of ThreadTrace records keyed by id, which printTrace sums up to the log. The peak is
 * checked and raised under this object's lock, so concurrent addTask calls cannot replace a higher
 * value with a lower one. The map is concurrent, so traces can be added while printTrace iterates
 * over it.
 */
package com.didi.sdk.the_one_executors

import com.didi.sdk.the_one_executors.util.LogUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * 线程池运行追踪信息
 */
internal class ThreadPoolTrace{
    @Volatile
    private var maxInQueueCount = 0
    private val threadsTrace = ConcurrentHashMap<String, ThreadTrace>()

    fun addTask(curInQueueCount:Int){
        synchronized(this@ThreadPoolTrace){
            if(curInQueueCount > getMaxInQueueCount()){
                maxInQueueCount = curInQueueCount
            }
        }
    }

    fun addThreadTrace(trace_id:String, trace: ThreadTrace){
        // A repeated trace_id replaces the earlier trace, so each id counts once in the averages.
        threadsTrace[trace_id] = trace
    }

    /**
     * 最大排队数
     */
    fun getMaxInQueueCount():Int{
        return maxInQueueCount
    }

    /**
     * 任务追踪信息
     */
    fun getThreadsTrace():ConcurrentHashMap<String, ThreadTrace>{
        return threadsTrace
    }

    fun printTrace(){
        try{
            LogUtil.i("-->最大排队数: ${getMaxInQueueCount()}")
            var max_run_time:Long = 0L
            // Starts high so that the first trace's run time becomes the minimum; with an empty
            // map this starting value is what gets printed.
            var min_run_time:Long = 999999999999999L
            var total_wait_time:Long = 0L
            var total_run_time:Long = 0L
            // The iterator does not throw on concurrent changes, and traces added during the loop
            // may or may not be counted.
            val iterator = threadsTrace.entries.iterator()
            while (iterator.hasNext()){
                val entry = iterator.next()
                try {
                    val threadTrace = entry.value
                    threadTrace?.let {
                        LogUtil.i(it.toString())
                    }
                    total_wait_time += threadTrace.waitTime
                    total_run_time += threadTrace.runTime
                    if(threadTrace.runTime > max_run_time){
                        max_run_time = threadTrace.runTime
                    }
                    if(threadTrace.runTime < min_run_time){
                        min_run_time = threadTrace.runTime
                    }
                }catch (e:Exception){
                    LogUtil.e("trace for each err: ${e.message}")
                }
            }

            // Divides by the map size read after the loop, then by 100000; an empty map prints 0
            // instead of dividing by zero. For example, a total wait of 300000 over 3 traces gives
            // 100000, which prints as 1.
            LogUtil.i("-->平均等待时长: ${(if(threadsTrace.size == 0) 0 else total_wait_time / threadsTrace.size) / (1000 * 100)}")
            LogUtil.i("-->平均运行时长: ${(if(threadsTrace.size == 0) 0 else total_run_time / threadsTrace.size) / (1000 * 100)}")
            LogUtil.i("-->最大运行时长: ${(max_run_time) / (1000 * 100)}")
            LogUtil.i("-->最小运行时长: ${(min_run_time) / (1000 * 100)}")
        }catch (e:Exception){
            LogUtil.e("printTrace err: ${e.message}")
        }
    }

    fun setMaxInQueueCount(maxInQueueCount: Int) {
        this.maxInQueueCount = maxInQueueCount
    }

}
