/*
 * Runs submitted tasks at once, or, on an OS newer than UPSIDE_DOWN_CAKE (or the VanillaIceCream
 * preview) while the registered AppApi reports enabled, queues them until a privacy choice
 * arrives. setApi must come before init, submitTask or onPrivacySigned, since each dereferences
 * api with !!. onPrivacySigned forwards the choice, then runs the queued tasks in submission order
 * whether the choice was true or false.
 */
package com.didiglobal.privacy

import android.content.Context
import android.os.Build

object OkPrivacy {
    const val TAG = "OkPrivacy"
    interface AppApi {
        fun isEnabled(): Boolean
        fun onAppContext(context: Context)
        fun onClick(agreed: Boolean)
    }

    private val newOs = Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
            Build.VERSION.CODENAME == "VanillaIceCream"


    private val pendingTasks = ArrayList<Task>()
    private var api : AppApi? = null


    class Task(val name: String, val func: Runnable)

    private fun log(msg: String) {
    }

    fun isNewOs(): Boolean {
        return newOs
    }

    fun setApi(offer: AppApi) {
        api = offer
    }

    fun onPrivacySigned(signed: Boolean) {
       api!!.onClick(signed)
        // A copy is iterated so a task that calls submitTask and enqueues again does not modify
        // the list being looped over.
        val tasks = ArrayList(pendingTasks)
        pendingTasks.clear()
        for (task in tasks) {
            log("task run afterSigned, name=${task.name}")
            task.func.run()
        }
    }

    fun submitTask(name: String, func: Runnable) {
        val waitingTask = Task(name, func)
        if (isNewOs() && api!!.isEnabled()) {
            log("task enqueue, name=${name}")
            pendingTasks.add(waitingTask)
        } else {
            log("task run immediately, name=${name}")
            // 立即运行
            waitingTask.func.run()
        }
    }

    fun init(context: Context) {
        api!!.onAppContext(context)
    }

}
