/*
 * Each function sends one named package-manager trace event for a mini program id through
 * TraceUtil, with its details flattened into a single string; @JvmStatic lets Java call them
 * without INSTANCE.
 */
package com.didi.dimina.container.secondparty.util

import com.didi.dimina.container.util.TraceUtil

/**
 * The package manager's trace points.
 */
object Trace4DiUtil {

    @JvmStatic
    fun traceRemoteInstallStart(minaId: Int) {
        TraceUtil.trackEvent(minaId, "tech_saga_remote_install_start", "")
    }

    @JvmStatic
    fun traceConfigRequestStart(minaId: Int) {
        TraceUtil.trackEvent(minaId, "tech_saga_config_request_start", "")
    }

    @JvmStatic
    fun traceConfigRequestEnd(minaId: Int, result: Int, duration: Long, errCode: String, rid: String, msg: String) {
        TraceUtil.trackEvent(
            minaId, "tech_saga_config_request_end",
            "result=$result, duration=$duration, errCode=$errCode, rid=$rid, msg=$msg"
        )
    }

    @JvmStatic
    fun trackEvent(minaId: Int, event: String, params: Map<String, String>) {
        // Params arrive in Map.toString form, for example {a=1, b=2}.
        TraceUtil.trackEvent(minaId, event, params.toString())
    }
}
