/*
 * Installs a native handler that masks the thread-suspend-timeout abort, once per process and only
 * when the remote switch is on, and reports each outcome. It initialises ShadowHook, loads the
 * shared library through IoThreadHook.loadLib, then registers a callback whose two methods report
 * native events.
 */
package com.didi.tools.performance.hook

import android.os.SystemClock
import com.bytedance.shadowhook.ShadowHook
import com.didi.tools.performance.hook.utils.ApolloUtils
import com.didi.tools.performance.hook.utils.ReportUtils
import java.util.concurrent.atomic.AtomicBoolean

class ThreadSuspendAbortHook {
    companion object {
        @JvmField
        var hookStarted = AtomicBoolean(false)

        @JvmStatic
        fun hook() {
            try {
                // getAndSet runs first, so the flag is set even when the switch is off, and later
                // calls return at once without reading the switch again.
                if (hookStarted.getAndSet(true) || !ApolloUtils.isThreadSuspendAbortHookEnabled()) return
                val startTime = SystemClock.uptimeMillis()
                ShadowHook.init()
                IoThreadHook.loadLib()
                IoThreadHook.maskNativeThreadSuspendTimeoutAbort(object : ThreadSuspendTimeoutCallback {
                    override fun triggerSuspendTimeout(detail: String?) {
                        ReportUtils.reportThreadSuspendAbortHook("2", detail ?: "")
                    }

                    override fun onError(detail: String?) {
                        ReportUtils.reportThreadSuspendAbortHook("1", detail ?: "")
                    }
                })
                // Reports the setup time in uptime milliseconds; a start of 1200 and an end of
                // 1235 give 35.
                ReportUtils.reportThreadSuspendAbortHook("0", (SystemClock.uptimeMillis() - startTime).toString())
            } catch (e: Throwable) {
                // The flag stays true after a failure, so there is no retry.
                ReportUtils.reportThreadSuspendAbortHook("1", e.message ?: "")
            }
        }
    }
}
