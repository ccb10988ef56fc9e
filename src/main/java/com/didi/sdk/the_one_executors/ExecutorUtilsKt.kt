/*
 * Shared constants for pool types and trace session codes, plus small extensions that swap an
 * out-of-range Int or Long for a fallback and that wrap a Runnable, Callable or lambda as a Job or
 * Call.
 */
@file:JvmName("ExecutorUtilsKt")

package com.didi.sdk.the_one_executors

import com.didi.sdk.the_one_executors.job.Call
import com.didi.sdk.the_one_executors.job.Job
import java.util.concurrent.Callable

const val TAG = "TheOneExecutors"

@JvmField
val TYPE_CPU = 1
@JvmField
val TYPE_IO = 2
@JvmField
val TYPE_BACKUP = 3

@JvmField
val TRACE_SESSION_ADD = 1
@JvmField
val TRACE_SESSION_START = 2
@JvmField
val TRACE_SESSION_END = 3

/**
 * Returns nu when pre holds for the receiver, otherwise the receiver unchanged.
 */
internal fun Int.safeNum(pre: (Int) -> Boolean, nu: Int): Int {
    return if (pre.invoke(this)) {
            nu
        } else {
            this
        }
}

/**
 * Only negatives are replaced and zero is kept, so (-3).safeNumLargeThan0(5) gives 5 while 0 gives
 * 0.
 */
internal fun Int.safeNumLargeThan0(nu: Int): Int {
    return this.safeNum({
            it < 0
        }, nu)
}

internal fun Runnable.toJob(): Job {
    return Job(this)
}

internal fun Long.safeNum(pre: (Long) -> Boolean, nu: Long): Long {
    return if (pre.invoke(this)) {
            nu
        } else {
            this
        }
}

internal fun Long.safeNumLargeThan0(nu: Long): Long {
    return this.safeNum({
            it < 0
        }, nu)
}

internal fun <T> Callable<T>.toCall(): Call<T> {
    return Call(this)
}

internal fun <T> Function0<T>.toCall(): Call<T> {
    return Call(this)
}

internal fun Function0<Unit>.toJob(): Job {
    return Job(this)
}
