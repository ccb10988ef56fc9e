/*
 * Holds a T-returning task as either a lambda or a Callable, run through the module-internal
 * realCall.
 */
package com.didi.sdk.the_one_executors.job

import com.didi.sdk.the_one_executors.util.LogUtil
import java.util.concurrent.Callable

class Call<T> {

    private val job: Callable<T>?

    private val task: (() -> T)?

    constructor(job: () -> T) {
        this.task = job
        this.job = null
    }

    constructor(job: Callable<T>) {
        this.job = job
        this.task = null
    }

    @Throws(Exception::class)
    internal fun realCall(): T? {
        // Each constructor sets exactly one source, so a matching branch runs; exceptions from the
        // task propagate, and the else branch only logs and returns null.
        return if (job == null && task != null) {
            task.invoke()
        } else if (job != null && task == null) {
            job.call()
        } else {
            LogUtil.e("you must set job or task on Call.")
            null
        }
    }
}
