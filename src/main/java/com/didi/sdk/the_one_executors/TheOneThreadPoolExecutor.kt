/*
 * Extends the JDK thread pool so that, when tracing is on, each task is reported to a
 * ThreadPoolTracer at three points: when it is queued through execute or submit, just before a
 * worker runs it, and right after it finishes. Tracing is chosen once at construction; with it off
 * the tracer stays null and every hook just calls the superclass. An Exception thrown by the
 * tracer is caught and logged, so it does not keep a task from being queued or run. traceOut hands
 * back whatever the tracer has gathered.
 */
package com.didi.sdk.the_one_executors

import com.didi.sdk.the_one_executors.util.LogUtil
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class TheOneThreadPoolExecutor : ThreadPoolExecutor {
    /**
     * Created only when trace is true; null otherwise, which turns every trace call into a no-op.
     */
    private var tracer: ThreadPoolTracer? = null
    private val trace: Boolean

    /**
     * The four constructors mirror the ThreadPoolExecutor ones; this one takes the default thread
     * factory and rejection handler.
     */
    constructor(corePoolSize:Int,
    maximumPoolSize:Int,
    keepAliveTime:Long,
    unit:TimeUnit,
    workQueue:BlockingQueue<Runnable>, traceSize:Int, trace:Boolean = false):super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue){
        this.trace = trace
        if(trace){
            tracer = ThreadPoolTracer(
                this, traceSize, trace
            )
        }
    }

    constructor(corePoolSize:Int,
    maximumPoolSize:Int,
    keepAliveTime:Long,
    unit: TimeUnit?,
    workQueue:BlockingQueue<Runnable>?, threadFactory: ThreadFactory?, traceSize:Int, trace:Boolean = false):super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory){
        this.trace = trace
        if(trace){
            tracer = ThreadPoolTracer(
                this, traceSize, trace
            )
        }
    }

    constructor(corePoolSize:Int,
    maximumPoolSize:Int,
    keepAliveTime:Long,
    unit: TimeUnit?,
    workQueue:BlockingQueue<Runnable>?, handler: RejectedExecutionHandler?, traceSize:Int, trace:Boolean = false):super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler){
        this.trace = trace
        if(trace){
            tracer = ThreadPoolTracer(
                this, traceSize, trace
            )
        }
    }

    constructor(corePoolSize:Int,
    maximumPoolSize:Int,
    keepAliveTime:Long,
    unit: TimeUnit?,
    workQueue:BlockingQueue<Runnable>?, threadFactory: ThreadFactory?, handler: RejectedExecutionHandler?, traceSize:Int, trace:Boolean = false):super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler){
        this.trace = trace
        if(trace){
            tracer = ThreadPoolTracer(
                this, traceSize, trace
            )
        }
    }

    override fun afterExecute(r: Runnable?, t: Throwable?) {
        try {
            // For tasks queued through submit, r is the FutureTask wrapper rather than the
            // caller's original task.
            tracer?.traceEnd(r)
        }catch (e:Exception){
            LogUtil.e("afterExecute trace err: ${e.message}")
        }
        super.afterExecute(r, t)
    }

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        try {
            tracer?.traceStart(r)
        }catch (e:Exception){
            LogUtil.e("beforeExecute trace err: ${e.message}")
        }
        super.beforeExecute(t, r)
    }

    override fun execute(command: Runnable?) {
        try {
            tracer?.traceRunnableAdd(command)
        }catch (e:Exception){
            LogUtil.e("execute trace err: ${e.message}")
        }
        // Tracing happens before the pool decides to run, queue or reject, so a rejected command
        // has already been reported as added.
        super.execute(command)
    }

    override fun <T : Any?> submit(task: Callable<T>?): Future<T> {
        try {
            tracer?.traceCallableAdd(task)
        }catch (e:Exception){
            LogUtil.e("submit trace err: ${e.message}")
        }
        // super.submit wraps the task in a FutureTask and passes it to execute above, so the
        // tracer also receives traceRunnableAdd for that wrapper.
        return super.submit(task)
    }

    fun traceOut():ThreadPoolTrace?{
        // Null when tracing is off.
        return tracer?.traceOut()
    }

    override fun submit(task: Runnable?): Future<*> {
        try {
            tracer?.traceRunnableAdd(task)
        }catch (e:Exception){
            LogUtil.e("submit trace err: ${e.message}")
        }
        return super.submit(task)
    }

    override fun <T : Any?> submit(task: Runnable?, result: T?): Future<T> {
        try {
            tracer?.traceRunnableAdd(task)
        }catch (e:Exception){
            LogUtil.e("submit trace err: ${e.message}")
        }
        return super.submit(task, result)
    }


}
