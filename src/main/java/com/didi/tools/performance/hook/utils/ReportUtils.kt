/*
 * Sends performance-hook events to Omega, each tagged with a fixed sdk_ver string and the device
 * model from WsgSecInfo. The two error reports are gated by boolean flags in SpUtils, so they are
 * skipped while their flag reads true. The message and suspend-abort reports have no gate, emit on
 * every call and pass type and msg through unchanged.
 */
package com.didi.tools.performance.hook.utils

import com.didichuxing.omega.sdk.Omega
import com.didichuxing.security.safecollector.WsgSecInfo
import java.util.HashMap
import kotlin.jvm.JvmStatic

class ReportUtils {

    companion object {
        const val ioThreadErrorEvent = "tech_hook_io_thread_error"
        const val ioThreadInitErrorEvent = "tech_hook_io_thread_init_error"
        const val threadSuspendAbortHookEvent = "tech_thread_suspend_abort_hook"
        const val ioThreadMsgEvent = "tech_hook_io_thread_msg"

        const val codeZero = "0"
        const val codeOne = "1"
        const val codeTwo = "2"
        const val codeThree = "3"
        const val codeFour = "4"

        const val statusZero = "0"
        const val statusOne = "1"
        const val statusTwo = "2"

        /**
         * IO创建线程数异常上报
         */
        @JvmStatic
        fun reportIoThreadError(allow: Boolean) {
            // Returns before building the map whenever the flag is set, whatever allow is, so
            // repeat errors send nothing.
            if (SpUtils.getInstance().getBoolean(SpUtils.isReportedKey, false)) return

            val param: MutableMap<String, Any> = HashMap()
            param["allow"] = allow
            param["sdk_ver"] = "0.1.9"
            // A null model becomes the text "null" through the string template rather than being
            // left out.
            param["model"] = "${WsgSecInfo.model()}"
            Omega.trackEvent(ioThreadErrorEvent, param)
            // Written only after trackEvent returns, so if tracking throws, the flag stays unset
            // and the next call tries again.
            SpUtils.getInstance().putBoolean(SpUtils.isReportedKey,true)
        }

        /**
         * 初始化失败异常上报
         */
        @JvmStatic
        fun reportIoThreadInitError() {
            // Has its own flag, isInitReportedKey, so this event and the thread-count error are
            // limited independently.
            if (SpUtils.getInstance().getBoolean(SpUtils.isInitReportedKey, false)) return

            val param: MutableMap<String, Any> = HashMap()
            param["sdk_ver"] = "0.1.9"
            param["model"] = "${WsgSecInfo.model()}"
            Omega.trackEvent(ioThreadInitErrorEvent, param)
            SpUtils.getInstance().putBoolean(SpUtils.isInitReportedKey,true)
        }

        /**
         * IO创建线程数信息上报
         */
        @JvmStatic
        fun reportIoThreadMsg(type: String, msg: String) {
            val param: MutableMap<String, Any> = HashMap()
            param["type"] = type
            param["msg"] = msg
            param["sdk_ver"] = "0.1.9"
            param["model"] = "${WsgSecInfo.model()}"
            Omega.trackEvent(ioThreadMsgEvent, param)
        }

        /**
         * Hook 线程 SuspendAbort
         * type：类型       msg：信息
         */
        @JvmStatic
        fun reportThreadSuspendAbortHook(type: String, msg: String) {
            val param: MutableMap<String, Any> = HashMap()
            param["type"] = type
            param["msg"] = msg
            param["sdk_ver"] = "0.1.9"
            param["model"] = "${WsgSecInfo.model()}"
            Omega.trackEvent(threadSuspendAbortHookEvent, param)
        }
    }
}
