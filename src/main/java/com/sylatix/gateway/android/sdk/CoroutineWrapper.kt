package com.sylatix.gateway.android.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs a suspend call off the main thread for callers without coroutines, and hands its result or
 * failure to their callbacks on the main thread.
 */
internal object CoroutineWrapper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun <T> launchWithResult(success: (T) -> Unit, error: (Throwable) -> Unit, block: suspend () -> T) {
        scope.launch {
            val result = try {
                Result.success(block())
            } catch (t: Throwable) {
                Result.failure(t)
            }
            withContext(Dispatchers.Main) {
                result.fold(success, error)
            }
        }
    }

    fun launchWithoutResult(success: () -> Unit, error: (Throwable) -> Unit, block: suspend () -> Unit) {
        launchWithResult({ _: Unit -> success() }, error, block)
    }
}
