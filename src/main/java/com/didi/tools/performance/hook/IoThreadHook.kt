/*
 * Drives a native hook library from Kotlin: it decides from flags saved by the previous launch
 * whether to hook, loads the library and starts the hook on an IO executor job, and reads the
 * collected IO thread timing back. Shared preferences work as a journal between launches. Flags
 * are cleared before a start attempt and set back only on success, a failed init or a clean stop.
 * A task posted 10 s later reports what was left behind and stores the remote switches for the
 * next launch. The hooking flag gates the info, print and stop calls.
 */
package com.didi.tools.performance.hook

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.bytedance.android.bytehook.ByteHook
import com.didi.sdk.logging.LoggerFactory
import com.didi.sdk.the_one_executors.TheOneExecutors
import com.didi.sdk.the_one_executors.job.Job
import com.didi.tools.performance.hook.utils.ApolloUtils
import com.didi.tools.performance.hook.utils.ReportUtils
import com.didi.tools.performance.hook.utils.SpUtils
import java.util.concurrent.atomic.AtomicBoolean

@Keep
object IoThreadHook {

    /**
     * Value ByteHook.init returns on success; the init paths turn any other value into an
     * exception.
     */
    private const val BYTE_HOOK_OK: Int = 0
    private const val libName = "tihook"
    /**
     * Set once by the first init call, under the lock and before any work, so later calls return
     * even if that first attempt was not allowed or failed.
     */
    private var inited = false
    /**
     * True only between a successful startHook and a stop; written from executor jobs and read on
     * caller threads, hence atomic.
     */
    private val hooking = AtomicBoolean(false)
    private var loaded = AtomicBoolean(false)
    private val logger = LoggerFactory.getLogger("io-thread-hook")
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Decided in getIsAllowHook from the previous launch's flags; init returns early when it is
     * false.
     */
    private var isAllowHook: Boolean = false

    // 1、开始 Hook
    external fun startHook(): Int
    // 2、停止 Hook
    external fun stopHook(): Int
    // 3、获取 IO 线程信息
    private external fun getIoThreadTimeData(): IOThreadTimeData
    // 5、打印线程对象
    private external fun isPrint(enable: Boolean)
    external fun callNativeThreadSuspendTimeoutTest()
    external fun maskNativeThreadSuspendTimeoutAbort(callback: ThreadSuspendTimeoutCallback)

    /**
     * 获取 IO 信息
     * @return    IOThreadTimeData?
     */
    fun getInfo(): IOThreadTimeData? {
        // Native data is read only while a hook is active; otherwise, or if the native call
        // throws, the caller gets null.
        if (!hooking.get()) {
            return null
        }

        return try {
            getIoThreadTimeData()
        } catch (e: Throwable) {
            ReportUtils.reportIoThreadMsg("2", "getInfo msg: ${e.message} ")
            null
        }
    }

    /**
     * 设置是否需要打印线程名称
     */
    fun setIsDebugPrint(enable: Boolean) {
        if (!hooking.get()) {
            return
        }

        try {
            isPrint(enable)
        } catch (e: Throwable) {
        }
    }

    fun init(context: Context) {
        try {
            // Overload without a callback; any Throwable from the synchronized init is dropped.
            init(context, null)
        } catch (e: Throwable) {
        }
    }

    private fun getIsAllowHook(context: Context){
        // SpUtils must be initialised here first, as checkHook and the later jobs use it without a
        // context.
        SpUtils.getInstance().init(context)

        val isIoThreadEnable = SpUtils.getInstance().getBoolean("io_thread_enable", false)
        // Allowed only if the previous launch stored io_thread_enable = true and left
        // is_start_success true or unwritten. Example: a previous run that started hooking but
        // never reached stopTIHook leaves is_start_success false, so this launch skips hooking.
        isAllowHook = if (isIoThreadEnable) {
            SpUtils.getInstance().getBoolean("is_start_success", true)
        } else {
            false
        }
        // Cleared at once, so the switch must be stored again by the delayed task below; if the
        // process ends within those 10 s, the next launch will not hook.
        SpUtils.getInstance().editor?.putBoolean("io_thread_enable", false) // 现在 open 的值改为 false
        // Staged as false before the attempt; the init job and stopTIHook set them back to true,
        // so a launch that never gets there leaves false for the next launch to see.
        if (isAllowHook){
            SpUtils.getInstance().editor?.putBoolean("is_start_success", false) // 现在结果改为 false
            SpUtils.getInstance().editor?.putBoolean("is_init_success", false) // 现在结果改为 false
        }
        SpUtils.getInstance().editor?.apply()


        // Runs on the main looper 10 s after init and checks what the last launch and this one
        // left in preferences.
        handler.postDelayed({
            val isIoThreadEnable = ApolloUtils.isIoThreadCountEnabled()
            val isStartSuccess = SpUtils.getInstance().getBoolean("is_start_success", true)
            logger.info("get Apollo data allow: $isIoThreadEnable  isAllowHook: $isAllowHook success: $isStartSuccess")
            // Reported only when no hook is running now, since a running hook from this launch
            // also leaves is_start_success false.
            if (!isStartSuccess && !hooking.get()) {
                ReportUtils.reportIoThreadError(isAllowHook)
            }

            if (!SpUtils.getInstance().getBoolean("is_init_success", true)) {
                ReportUtils.reportIoThreadInitError()
            }

            // Stores the current remote switches, which getIsAllowHook and checkHook read on the
            // next launch.
            SpUtils.getInstance().putBoolean("io_thread_enable", isIoThreadEnable)
            SpUtils.getInstance().putBoolean("is_allow_check", ApolloUtils.isIoThreadCountCheckEnabled())

            // False here means checkHook's delayed job did not write it back to true.
            if (!SpUtils.getInstance().getBoolean("is_check_start_error", true)) {
                ReportUtils.reportIoThreadMsg("4", "")
            }
        }, 10000)
    }

    // 若允许检测且上次检测正常，先把 is_check_start_error 置为 false，稍后在 IO 线程中再置回 true
    private fun checkHook(){
        try {
            val check = SpUtils.getInstance().getBoolean("is_allow_check", false)
            val result = SpUtils.getInstance().getBoolean("is_check_start_error", true)
            // Checks only when the remote switch allowed it and the previous check did not fail.
            val needCheck = check && result
            // 调用 init 前先设置为 false，在 getIsAllowHook 中查看的时候，判断是否是错误
            SpUtils.getInstance().editor?.putBoolean("is_allow_check", false)
            if (needCheck) {
                // 调用 init 前先设置为 false，在 getIsAllowHook 中查看的时候，判断是否是错误
                SpUtils.getInstance().editor?.putBoolean("is_check_start_error", false)

                // Written with putBoolean after a 50 ms delay, so the flag returns to true only if
                // an IO job actually runs.
                TheOneExecutors.executeIOJob(Job {
                    Thread.sleep(50)
                    SpUtils.getInstance().putBoolean("is_check_start_error", true)
                })
            }
            // Applies the edits staged in this method.
            SpUtils.getInstance().editor?.apply()
        } catch (e: Throwable) {
        }
    }

    /**
     * Synchronized with inited, so concurrent callers run the gating once; the hook starts on an
     * IO job, so the callback fires on that job's thread after this returns.
     */
    @Synchronized
    fun init(context: Context, back: IoThreadHookCallBack?) {
        if (inited) return
        inited = true

        // Must run before checkHook, which relies on SpUtils being initialised.
        getIsAllowHook(context)

        checkHook()

        if (!isAllowHook) {
            return
        }

        TheOneExecutors.executeIOJob(Job {
            try {
                val ret = ByteHook.init()
                if (ret != BYTE_HOOK_OK) {
                    throw java.lang.RuntimeException("ByteHook init error: $ret")
                }
                loadLib()
                // The library must be loaded before any of its external functions is called.
                startHook()
                hooking.set(true)
                back?.onSuccess()
                logger.info("init success")
                Thread.sleep(50)
                // Marks this launch's init as done; the delayed task reports if it is still false.
                SpUtils.getInstance().putBoolean("is_init_success", true)
            } catch (e: Throwable) {
                logger.info("init error msg: ${e.message}")
                back?.onError(e.message.toString())
                hooking.set(false)
                // The failure path resets both flags to true, so the next launch is not blocked
                // and no start error is reported for it; the failure itself is reported 2 s later
                // on the main thread.
                SpUtils.getInstance().editor?.putBoolean("is_init_success", true)
                SpUtils.getInstance().editor?.putBoolean("is_start_success", true)
                SpUtils.getInstance().editor?.apply()
                handler.postDelayed(Runnable {
                    ReportUtils.reportIoThreadMsg("0", "init msg: ${e.message} ")
                }, 2000)
            }
        })
    }

    // 停止 Hook
    fun stopTIHook() {
        if (!hooking.get()) return
        TheOneExecutors.executeIOJob(Job {
            try {
                stopHook()
                // A clean stop sets is_start_success back to true, which lets the next launch
                // hook.
                SpUtils.getInstance().putBoolean("is_start_success", true)
                hooking.set(false)
            } catch (e: Throwable) {
                ReportUtils.reportIoThreadMsg("0", "stopTIHook msg: ${e.message} ")
            }
        })
    }

    // 停止 Hook
    fun stopTIHookNoStart() {
        if (!hooking.get()) return
        TheOneExecutors.executeIOJob(Job {
            try {
                // Unlike stopTIHook, this leaves is_start_success untouched.
                stopHook()
                hooking.set(false)
            } catch (e: Throwable) {
                ReportUtils.reportIoThreadMsg("1", "stopTIHookNoStart msg: ${e.message} ")
            }
        })
    }

    // 开启 Hook
    fun initTIHookNoStart() {
        // Starts hooking outside init, only when the remote check switch is on and no hook is
        // active; it writes no preference flags.
        if (ApolloUtils.isIoThreadCountCheckEnabled() && !hooking.get()) {
            TheOneExecutors.executeIOJob(Job {
                try {
                    val ret = ByteHook.init()
                    if (ret != BYTE_HOOK_OK) {
                        throw java.lang.RuntimeException("ByteHook init error: $ret")
                    }
                    loadLib()
                    startHook()
                    hooking.set(true)
                    logger.info("init success")
                } catch (e: Throwable) {
                    logger.info("init error msg: ${e.message}")
                    hooking.set(false)
                    ReportUtils.reportIoThreadMsg("1", "initTIHookNoStart msg: ${e.message} ")
                }
            })
        }
    }

    fun loadLib() {
        // Loads the library once per process; ThreadSuspendAbortHook also calls this, so either
        // caller may be first.
        if (!loaded.get()) {
            System.loadLibrary(libName)
        }
        loaded.set(true)
    }

    interface IoThreadHookCallBack {
        fun onSuccess()
        fun onError(msg: String)
    }
}
