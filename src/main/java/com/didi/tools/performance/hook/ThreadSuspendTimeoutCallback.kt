package com.didi.tools.performance.hook

import androidx.annotation.Keep

/**
 * Called from native code when a thread suspend times out (instead of aborting), or when masking
 * the abort fails.
 */
@Keep
interface ThreadSuspendTimeoutCallback {
    fun triggerSuspendTimeout(detail: String?)

    fun onError(detail: String?)
}
