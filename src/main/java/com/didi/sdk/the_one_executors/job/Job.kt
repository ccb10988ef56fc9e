/*
 * Wraps a no-result action, given as a lambda or a Runnable, run through the module-internal
 * realRun.
 */
package com.didi.sdk.the_one_executors.job

import com.didi.sdk.the_one_executors.util.LogUtil

class Job {

    private val job: Runnable?

    private val task: (() -> Unit)?

    constructor(job: () -> Unit) {
        this.task = job
        this.job = null
    }

    constructor(job: Runnable) {
        this.job = job
        this.task = null
    }

    internal fun realRun() {
        // The constructors set exactly one source; the else branch runs nothing and just logs.
        when {
            job == null && task != null -> task.invoke()
            job != null && task == null -> job.run()
            else -> LogUtil.e("you must set job or task.")
        }
    }
}
