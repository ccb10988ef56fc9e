/*
 * Runs caller jobs and calls on one of two lazily built thread pools: a fixed-size CPU pool with a
 * bounded queue, and an elastic IO pool with a direct hand-off queue. Any task either pool rejects
 * goes to a shared backup pool, which is built on the first rejection. Initialization happens
 * once, from a stored config when a Context is given or from defaults otherwise, and every submit,
 * execute and public callback method triggers default initialization if no init has run yet. A
 * configured strategy can override the caller's choice of pool and route all work to one pool.
 * When the backup pool also rejects, the task runs on a dedicated new thread, so saturation never
 * drops work; only a closing or closed pool does.
 */
package com.didi.sdk.the_one_executors

import android.content.Context
import com.didi.sdk.the_one_executors.config.ConfigManager
import com.didi.sdk.the_one_executors.job.Call
import com.didi.sdk.the_one_executors.job.Job
import com.didi.sdk.the_one_executors.job.TheOneCallable
import com.didi.sdk.the_one_executors.job.TheOneJob
import com.didi.sdk.the_one_executors.util.LogUtil
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener
import java.io.File
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The lateinit pools and factories are assigned only inside the private init and initBackup, and
 * reading them earlier throws UninitializedPropertyAccessException, which is why the trace paths
 * catch Exception.
 */
object TheOneExecutors {
    private lateinit var ioPool: TheOneThreadPoolExecutor
    private lateinit var cpuPool: TheOneThreadPoolExecutor
    private lateinit var backupPool: TheOneThreadPoolExecutor
    @Volatile private var isInit = false
    /**
     * Marks that a context-based init has registered the Apollo listener, so later inits do not
     * register it again.
     */
    @Volatile private var isSave = false
    @Volatile private var trace = false

    /**
     * Raw strategy value from config; getStrategy maps anything other than 0 or 1 to
     * STRATEGY_NORMAL, so unknown values fall back to routing by job type.
     */
    @Volatile private var currentStrategy = -1 // STRATEGY_NORMAL

    private lateinit var cpuFactory: TheOneThreadFactory
    private lateinit var ioFactory: TheOneThreadFactory

    /**
     * Set by the Apollo listener after its first save, so repeated cache-loaded callbacks write
     * the config only once.
     */
    @Volatile private var isSaved = false
    /**
     * Written only inside the synchronized initBackup; rejection handlers read it without locking
     * to skip the lock on the common path.
     */
    @Volatile private var isBackupInit = false

    /**
     * These counters only grow; each new value is logged, and the backup counter also names the
     * overflow thread.
     */
    private val ioRejectNum = AtomicInteger(0)
    private val cpuRejectNum = AtomicInteger(0)
    private val backupRejectNum = AtomicInteger(0)

    /**
     * Added to the detected core count when that count differs from DEFAULT_CORE_SIZE, e.g. 8
     * cores with -1 give a CPU pool of 7 threads.
     */
    const val DEFAULT_CORE_OPT = -1

    /** Default and minimum CPU core number */
    const val DEFAULT_CORE_SIZE = 4

    /** Max IO thread number */
    const val IO_POOL_MAX_SIZE = 128

    /** Thread keep alive time in milliseconds */
    const val KEEP_ALIVE_TIME = 15000L

    /** Queue cache size */
    const val CACHE_SIZE = 128

    /** Thread pool strategy : choose pool by job type */
    const val STRATEGY_NORMAL = -1

    /** Thread pool strategy : io */
    const val STRATEGY_IO = 0

    /** Thread pool strategy : cpu */
    const val STRATEGY_CPU = 1

    /**
     * Counts entries under /sys/devices/system/cpu that CpuFilter accepts. If the listing is null
     * or has at most DEFAULT_CORE_SIZE entries, it uses the runtime processor count instead, so
     * the result is never below 4: 8 entries give 8, while 3 entries give max(4,
     * availableProcessors).
     */
    private fun getCpuCoresNum(): Int {
        return try {
            val dir = File("/sys/devices/system/cpu/")
            val files = dir.listFiles(CpuFilter())
            if (files == null)
                handleCpuNumIsUnavailable()
            else if (files.size <= DEFAULT_CORE_SIZE)
                handleCpuNumIsUnavailable()
            else
                Math.max(files.size, DEFAULT_CORE_SIZE)
        } catch (e: Exception) {
            // Any failure reading sysfs falls back to the runtime count, not straight to the
            // constant.
            LogUtil.e("getCpuCore exception: ${e.message}, return runtimeCpuCore")
            handleCpuNumIsUnavailable()
        }
    }

    /**
     * Get Runtime available cpu number, if number below DEFAULT_CORE_SIZE will return DEFAULT_CORE_SIZE
     */
    private fun handleCpuNumIsUnavailable(): Int {
        return try {
            // A runtime count of 2 still yields 4 here.
            Math.max(DEFAULT_CORE_SIZE, Runtime.getRuntime().availableProcessors())
        } catch (e: Exception) {
            LogUtil.e("runtimeCpuCore exception: ${e.message}, return DEFAULT_CORE_SIZE")
            DEFAULT_CORE_SIZE
        }
    }

    /**
     * Maps config values 0, 1 and 2 to Thread's minimum, normal and maximum priorities; any other
     * value becomes -1, which is passed to TheOneThreadFactory unchanged.
     */
    private fun getPriority(priority: Int): Int {
        return when (priority) {
            0 -> Thread.MIN_PRIORITY
            1 -> Thread.NORM_PRIORITY
            2 -> Thread.MAX_PRIORITY
            else -> -1
        }
    }

    private fun getStrategy(strategy: Int): Int {
        return when (strategy) {
            0 -> STRATEGY_IO
            1 -> STRATEGY_CPU
            else -> STRATEGY_NORMAL
        }
    }

    /**
     * Init pools with the config saved in sp, or with the default config if context is null.
     * If call init again the config will not update.
     * @param context Context, may be null
     */
    @JvmStatic
    fun init(context: Context?) {

        try {
            // Returning here also skips the Apollo registration below, so if a submit call already
            // ran init(null), a later init(context) neither applies the stored config nor
            // registers the save listener.
            if (isInit) {
                LogUtil.e("is inited")
                return
            }

            // The config is read outside the lock; two racing callers may both read it, but only
            // one builds the pools.
            val config = if (context == null) ConfigManager.getDefaultConfig() else ConfigManager.getConfigFromSp(context)

            synchronized(this@TheOneExecutors) {
                // The second isInit test inside the lock makes sure only one thread builds the
                // pools.
                if (!isInit) {
                    init(cpuCoreOpt = config.cpuCoreOpt, ioMaxSize = config.ioMaxSize,
                            cpuCacheSize = config.cpuCacheSize, keepAliveTime = config.keepAliveTime,
                            trace = config.trace, cpuPriority = config.cpuPriority,
                            ioPriority = config.ioPriority, currentStrategy = config.strategy)
                    // Set only after the pools are built, so a reader that sees true finds every
                    // pool and factory assigned. If the private init throws, this stays false, the
                    // outer catch logs the error, and a later call tries again.
                    isInit = true
                    LogUtil.i("TheOneExecutors init: $config")
                }
            }

            // Only context-based inits register the listener that stores the current config for
            // the next init(context) to read.
            if (context != null && !isSave) {
                saveApollo(context)
                isSave = true
            }
        } catch (e: Exception) {
            LogUtil.e("init failed: ${e.message}")
        }
    }

    /**
     * Builds the CPU and IO pools and leaves the backup pool to initBackup. It is called only from
     * the public init while holding the object's lock.
     */
    @JvmStatic
    private fun init(cpuCoreOpt: Int = DEFAULT_CORE_OPT,
                     ioMaxSize: Int = IO_POOL_MAX_SIZE,
                     cpuCacheSize: Int = CACHE_SIZE,
                     keepAliveTime: Long = KEEP_ALIVE_TIME,
                     trace: Boolean = false, cpuPriority: Int = -1,
                     ioPriority: Int = -1, currentStrategy: Int = STRATEGY_NORMAL) {
        if (isInit) {
            LogUtil.e("TheOneExecutors is already initialized.")
            return
        }

        // Out-of-range values are only logged here; the pools are still built, with each value
        // passed through safeNumLargeThan0 together with its default.
        if (ioMaxSize <= 0 || cpuCacheSize < 0 || keepAliveTime < 0) {
            LogUtil.e("ioMaxSize or cpuCacheSize or keepAliveTime can not < 0.")
        }
        TheOneExecutors.currentStrategy = currentStrategy

        TheOneExecutors.trace = trace

        // For example, 8 detected cores with cpuCoreOpt -1 give 7; exactly 4 detected cores ignore
        // the offset; 5 cores with cpuCoreOpt -3 give 2, which is lifted to 4, so the CPU pool
        // never has fewer than 4 threads.
        val coreNum = getCpuCoresNum().let { defaultNum ->
            if (defaultNum != DEFAULT_CORE_SIZE) defaultNum + cpuCoreOpt else defaultNum
        }.let { if (it < DEFAULT_CORE_SIZE) DEFAULT_CORE_SIZE else it }

        /**
         * CPU thread pool init
         */
        val cpuBlockQueueSize = cpuCacheSize.safeNumLargeThan0(CACHE_SIZE)
        // Core and max sizes are equal, so the CPU pool never grows. Once coreNum threads are busy
        // and this queue is full, the next task is rejected and handed to the backup pool.
        val cpuBlockQueue: BlockingQueue<Runnable> = LinkedBlockingDeque<Runnable>(cpuBlockQueueSize)

        val cpuThreadPriority = getPriority(cpuPriority)
        cpuFactory = TheOneThreadFactory("CPU", priority = cpuThreadPriority)

        val keepAliveTimeValue = keepAliveTime.safeNumLargeThan0(KEEP_ALIVE_TIME)
        cpuPool = TheOneThreadPoolExecutor(
                coreNum,
                coreNum,
                keepAliveTimeValue,
                TimeUnit.MILLISECONDS,
                cpuBlockQueue,
                cpuFactory,
                RejectedExecutionHandler { r, _ ->
                    val cpuUsedBackups = cpuRejectNum.incrementAndGet()
                    // The handler runs on the submitting thread and builds the backup pool on the
                    // first rejection. The isInitialized check also covers a pool that is missing
                    // while the flag is set.
                    LogUtil.d("CPU Pool RejectedExecutionHandler have a task reject. Reject count: $cpuUsedBackups")
                    if (!isBackupInit || !::backupPool.isInitialized) {
                        initBackup()
                    }
                    // The rejected runnable is passed as is, so it runs on a backup thread rather
                    // than on one created by the CPU factory.
                    backupPool.execute(r)
                },
                STRATEGY_CPU,
                trace)

        // With core equal to max, this lets every CPU thread exit after the keep-alive time;
        // ThreadPoolExecutor throws IllegalArgumentException here if the keep-alive time is not
        // positive.
        cpuPool.allowCoreThreadTimeOut(true)
        // Logs the raw keepAliveTime and cpuCacheSize, not the adjusted values the pool received.
        LogUtil.i("cpu pool: $coreNum,$coreNum,$keepAliveTime,$cpuCacheSize")
        /**
         * IO thread pool init
         */
        val ioBlockQueue: BlockingQueue<Runnable> = SynchronousQueue<Runnable>()

        // A SynchronousQueue holds no tasks, so each IO task needs an idle thread or a new one up
        // to maxIoSize; the next task after that is rejected at once to the backup pool.
        val ioThreadPriority = getPriority(ioPriority)
        ioFactory = TheOneThreadFactory("IO", priority = ioThreadPriority)

        val maxIoSize = ioMaxSize.safeNumLargeThan0(IO_POOL_MAX_SIZE)

        val ioKeepAlive = keepAliveTime.safeNumLargeThan0(KEEP_ALIVE_TIME)

        // Core size 0 means the IO pool keeps no threads once they are idle. The type argument 2
        // matches the IO number used by getPoolByType.
        ioPool = TheOneThreadPoolExecutor(
                0,
                maxIoSize,
                ioKeepAlive,
                TimeUnit.MILLISECONDS,
                ioBlockQueue,
                ioFactory,
                RejectedExecutionHandler { r, _ ->
                    val ioUsedBackups = ioRejectNum.incrementAndGet()
                    LogUtil.d("IO Pool RejectedExecutionHandler have a task reject. Reject count: $ioUsedBackups")
                    if (!isBackupInit || !::backupPool.isInitialized) {
                        initBackup()
                    }
                    backupPool.execute(r)
                },
                2,
                trace)

        ioPool.allowCoreThreadTimeOut(true)
        LogUtil.i("io pool: $coreNum,$ioMaxSize,$keepAliveTime")
    }


    /**
     * Synchronized on the object, so concurrent rejections from both pools build a single backup
     * pool; callers that arrive later see isBackupInit and return.
     */
    @Synchronized
    private fun initBackup() {
        if (isBackupInit) {
            LogUtil.i("back up is inited")
            return
        }
        val blockingQueue = LinkedBlockingDeque<Runnable>(2 * CACHE_SIZE)

        val corePoolSize = DEFAULT_CORE_SIZE

        // The sizes are fixed regardless of config: 4 core threads, up to 16 in total, and a queue
        // of 256. Threads beyond 4 start only once all 256 slots are full. The thread priority 1
        // is passed directly, not through getPriority.
        backupPool = TheOneThreadPoolExecutor(
                corePoolSize,
                4 * corePoolSize,
                KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS,
                blockingQueue,
                TheOneThreadFactory(name = "backup", priority = 1),
                RejectedExecutionHandler { r, _ ->
                    val backUsedBackups = backupRejectNum.incrementAndGet()
                    // Last resort: a task the backup pool rejects gets its own unpooled thread,
                    // e.g. backup-reject-1, so it still runs, outside any pool limit.
                    Thread(r, "backup-reject-$backUsedBackups").start()
                    LogUtil.e("backup Pool RejectedExecutionHandler have a task reject. Reject count: $backUsedBackups")
                },
                3,
                false

        )

        backupPool.allowCoreThreadTimeOut(true)
        // Set last, after backupPool is assigned, so the unlocked check in the handlers never sees
        // true before the pool exists.
        isBackupInit = true
    }

    /**
     * Init if not ready
     */
    private fun initIfNotReady() {
        if (isInit) return
        // No Context is available on this path, so the default config is used.
        init(null)
    }

    /**
     * Print jobs trace
     */
    @JvmStatic
    fun printTrace() {
        try {
            // Nothing is printed unless trace came from config; reading a factory or pool before
            // init throws, and the catch logs it.
            if (trace) {
                LogUtil.i("--------cpu pool trace start-------")
                LogUtil.i("创建线程数: ${cpuFactory.getThreadNum()}")
                LogUtil.i("最大任务数: ${cpuPool.largestPoolSize}")
                LogUtil.i("完成任务数: ${cpuPool.completedTaskCount}")
                cpuPool.traceOut()?.printTrace()
                LogUtil.i("--------cpu pool trace end-------")

                LogUtil.i("--------io pool trace start-------")
                LogUtil.i("创建线程数: ${ioFactory.getThreadNum()}")
                LogUtil.i("最大任务数: ${ioPool.largestPoolSize}")
                LogUtil.i("完成任务数: ${ioPool.completedTaskCount}")
                ioPool.traceOut()?.printTrace()
                LogUtil.i("--------io pool trace end-------")
            }
        } catch (e: Exception) {
            LogUtil.e("trace out err: ${e.message}")
        }
    }

    private fun release() {
        // Each pool is shut down in its own try, so a failure on one, such as a backup pool that
        // was never built, does not stop the others; shutdownNow interrupts running tasks and
        // drops queued ones.
        try {
            if (!ioPool.isShutdown) {
                ioPool.shutdownNow()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!cpuPool.isShutdown) {
                cpuPool.shutdownNow()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!backupPool.isShutdown) {
                backupPool.shutdownNow()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Save config to sp for next use once the Apollo cache is loaded
     * @param context Context
     */
    private fun saveApollo(context: Context) {
        try {
            // The listener keeps a reference to context and saves the config once Apollo reports
            // that its cache is loaded.
            Apollo.addCacheLoadedListener(object : OnCacheLoadedListener {
                override fun onCacheAlreadyLoaded() {
                    if (isSaved) {
                        return
                    }
                    ConfigManager.saveConfig2Sp(context)
                    isSaved = true
                }
            })
        } catch (e: Exception) {
            LogUtil.e("save Apollo failed: ${e.message}")
        }
    }

    /**
     * Execute a call in cpu thread pool and return its future.
     * @param call Call task
     */
    @JvmStatic
    fun <T> submitCpuCall(call: Call<T>): Future<T?> {
        initIfNotReady()
        // A placeholder future, run at once when the pool is closing, so its get() returns null
        // immediately instead of blocking forever.
        val defaultTask = FutureTask<T>(Callable { null })
        // The pool comes from the strategy: with strategy 0, this CPU call runs in the IO pool.
        getPoolByStrategy(currentStrategy, 1).let {
            // Only shutdown returns the placeholder; a saturated pool still accepts the task,
            // because its rejection handler forwards it to the backup pool.
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("Cpu pool is closing or closed.")
                defaultTask.run()
                return defaultTask
            }
            // The call is wrapped so the pool receives a TheOneCallable; a null returned by
            // realCall is allowed through T?.
            return it.submit(object : TheOneCallable<T?> {
                override fun call(): T? {
                    return call.realCall()
                }
            })
        }
    }

    /**
     * Execute a job in cpu thread pool and return its future.
     * @param job Job task
     */
    @JvmStatic
    fun submitCpuJob(job: Job): Future<*> {
        initIfNotReady()
        val defaultTask = FutureTask(Callable { null })
        // Same routing and shutdown handling as submitCpuCall, but get() on the returned future
        // yields null when the job succeeds.
        getPoolByStrategy(currentStrategy, 1).let {
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("Cpu pool is closing or closed.")
                defaultTask.run()
                return defaultTask
            }
            return it.submit(object : TheOneJob {
                override fun run() {
                    job.realRun()
                }
            })
        }
    }

    /**
     * Execute a job in cpu thread pool and return a future holding the given result.
     * @param job Job task
     */
    @JvmStatic
    fun <T> submitCpuJob(job: Job, result: T): Future<T?> {
        initIfNotReady()
        val defaultTask = FutureTask<T>(Callable { null })
        getPoolByStrategy(currentStrategy, 1).let {
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("Cpu pool is closing or closed.")
                defaultTask.run()
                return defaultTask
            }
            // get() on this future yields the given result after the job completes, and null for
            // the placeholder path.
            return it.submit(object : TheOneJob {
                override fun run() {
                    job.realRun()
                }
            }, result)
        }
    }

    /**
     * Execute a call in IO thread pool and return its future.
     * @param call Call task
     */
    @JvmStatic
    fun <T> submitIOCall(call: Call<T>): Future<T?> {
        initIfNotReady()
        val defaultTask = FutureTask<T>(Callable { null })
        // Pool type 2: with strategy 1, IO calls run in the CPU pool and its bounded queue.
        getPoolByStrategy(currentStrategy, 2).let {
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("IO pool is closing or closed.")
                defaultTask.run()
                return defaultTask
            }
            return it.submit(object : TheOneCallable<T> {
                override fun call(): T? {
                    return call.realCall()
                }
            })
        }
    }

    /**
     * Execute a job in IO thread pool and return its future.
     * @param job Job task
     */
    @JvmStatic
    fun submitIOJob(job: Job): Future<*> {
        initIfNotReady()
        val defaultTask = FutureTask(Callable { null })
        // Same placeholder handling as submitIOCall; get() on the returned future yields null on
        // success.
        getPoolByStrategy(currentStrategy, 2).let {
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("IO pool is closing or closed.")
                defaultTask.run()
                return defaultTask
            }
            return it.submit(object : TheOneJob {
                override fun run() {
                    job.realRun()
                }
            })
        }
    }


    /**
     * Execute a job in IO thread pool and return a future holding the given result.
     * @param job Job task
     */
    @JvmStatic
    fun <T> submitIOJob(job: Job, result: T): Future<T?> {
        initIfNotReady()
        val defaultTask = FutureTask<T>(Callable { null })
        getPoolByStrategy(currentStrategy, 2).let {
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("IO pool is closing or closed.")
                defaultTask.run()
                return defaultTask
            }
            // The caller's result comes back from get() once the job has run.
            return it.submit(object : TheOneJob {
                override fun run() {
                    job.realRun()
                }
            }, result)
        }
    }


    /**
     * Execute a job in cpu thread pool.Note this interface will return immediately.
     * @param job Job task
     */
    @JvmStatic
    fun executeCpuJob(job: Job) {
        initIfNotReady()

        getPoolByStrategy(currentStrategy, 1).let {
            // There is no future here, so after shutdown the job is dropped with only a log line.
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("Cpu pool is closing or closed.")
                return
            }
            return it.execute(object : TheOneJob {
                override fun run() {
                    job.realRun()
                }
            })
        }
    }

    /**
     * Execute a job in IO thread pool.Note this interface will return immediately.
     * @param job Job task
     */
    @JvmStatic
    fun executeIOJob(job: Job) {
        initIfNotReady()
        // Same as executeCpuJob but routed with pool type 2; a closed pool drops the job after
        // logging.
        getPoolByStrategy(currentStrategy, 2).let {
            if (it.isTerminating || it.isTerminated || it.isShutdown) {
                LogUtil.e("IO pool is closing or closed.")
                return
            }
            return it.execute(object : TheOneJob {
                override fun run() {
                    job.realRun()
                }
            })
        }
    }


    /**
     * Output trace info
     */
    @JvmStatic
    fun traceOut(): PoolTrace {
        // Reads three figures per pool; the backup pool is not included. Before init, the lateinit
        // reads throw and the result is a PoolTrace with both records null.
        return try {

            val cpuThreadNum = cpuFactory.getThreadNum()
            // largestPoolSize is the peak number of threads the pool has held at once;
            // completedTaskCount is an approximate count.
            val cpuMaxPoolSize = cpuPool.largestPoolSize
            val cpuCompletedTaskCount = cpuPool.completedTaskCount
            val cpuPoolTraceRecord = PoolTraceRecord(cpuThreadNum, cpuMaxPoolSize, cpuCompletedTaskCount)

            val ioThreadNum = ioFactory.getThreadNum()
            val ioMaxPoolSize = ioPool.largestPoolSize
            val ioCompletedTaskCount = ioPool.completedTaskCount
            val ioPoolTraceRecord = PoolTraceRecord(ioThreadNum, ioMaxPoolSize, ioCompletedTaskCount)
            PoolTrace(cpuPoolTraceRecord, ioPoolTraceRecord)
        } catch (e: Exception) {
            LogUtil.e("trace out err: ${e.message}")
            PoolTrace(null, null)
        }
    }

    /**
     * Thread create callBack
     * @param callback ThreadCreateCallback
     */
    fun addCpuThreadCreateCallback(callback: ThreadCreateCallback) {
        // The factories exist only after init, so this forces default init first.
        initIfNotReady()
        cpuFactory.addCallback(callback)
    }

    /**
     * Thread create callBack
     * @param callback ThreadCreateCallback
     */
    fun addIOThreadCreateCallback(callback: ThreadCreateCallback) {
        // The factories exist only after init, so this forces default init first.
        initIfNotReady()
        ioFactory.addCallback(callback)
    }


    /**
     * Thread create callBack
     * @param poolType type
     * @param cb ThreadCreateCallback
     */
    internal fun addThreadCreateCallback(poolType: Int, cb: ThreadCreateCallback) {
        // Unlike the public variants this does not initialize, so it throws before init; pool
        // types other than 1 or 2 are ignored.
        when (poolType) {
            1 -> cpuFactory.addCallback(cb)
            2 -> ioFactory.addCallback(cb)
        }
    }


    /**
     * Thread create callBack
     * @param cb ThreadCreateCallback
     */
    fun removeCpuThreadCreateCallback(cb: ThreadCreateCallback) {
        // The factories exist only after init, so this forces default init first.
        initIfNotReady()
        cpuFactory.removeCallback(cb)
    }

    /**
     * Thread create callBack
     * @param cb ThreadCreateCallback
     */
    fun removeIOThreadCreateCallback(cb: ThreadCreateCallback) {
        // The factories exist only after init, so this forces default init first.
        initIfNotReady()
        ioFactory.removeCallback(cb)
    }


    /**
     * Thread create callBack
     * @param poolType type
     * @param cb ThreadCreateCallback
     */
    internal fun removeThreadCreateCallback(poolType: Int, cb: ThreadCreateCallback) {
        // Like addThreadCreateCallback, this throws before init and ignores pool types other than
        // 1 or 2.
        when (poolType) {
            1 -> cpuFactory.removeCallback(cb)
            2 -> ioFactory.removeCallback(cb)
        }
    }

    /**
     * Choose pool by pool type: 1 cpu, 2 io, 3 or other backup.
     * @param poolType type
     */
    private fun getPoolByType(poolType: Int): TheOneThreadPoolExecutor {
        // Type 3 and any unknown type both give the backup pool, which throws
        // UninitializedPropertyAccessException if nothing has been rejected yet; the submit and
        // execute paths pass only 1 or 2.
        return when (poolType) {
            1 -> cpuPool
            2 -> ioPool
            3 -> backupPool
            else -> backupPool
        }
    }

    /**
     * Choose pool by the configured strategy.
     * @param configuredStrategy from config
     * @param poolType type
     */
    private fun getPoolByStrategy(configuredStrategy: Int, poolType: Int): TheOneThreadPoolExecutor {
        // The strategy overrides the type: configured 0 sends every job to ioPool, 1 to cpuPool,
        // and -1 or any other value keeps the caller's pool type.
        val strategy = getStrategy(configuredStrategy)
        return if (strategy == STRATEGY_NORMAL) {
            getPoolByType(poolType)
        } else {
            when (strategy) {
                STRATEGY_IO -> ioPool
                STRATEGY_CPU -> cpuPool
                else -> getPoolByType(poolType)
            }
        }
    }
}
