/*
 * Answers runtime queries straight from platform calls; the private constructor leaves the
 * companion's eagerly built instance as the only one.
 */
package com.didi.onehybrid.business.defaultimpl

import android.os.Build
import android.os.Process
import com.didi.onehybrid.api.delegate.AppRuntimeInfoDelegate

/**
 * Runtime facts the container can read itself: time, process and device.
 */
class DefaultAppRuntimeInfoDelegate private constructor() : AppRuntimeInfoDelegate {

    override fun getTimestamp(): Long = System.currentTimeMillis()

    override fun getProcessId(): Int = Process.myPid()

    /**
     * Null build fields become the text "null".
     */
    override fun getBrand(): String = Build.BRAND ?: "null"

    override fun getModel(): String = Build.MODEL ?: "null"

    /**
     * The VM heap limit for this process, in bytes.
     */
    override fun getMemorySize(): Long = Runtime.getRuntime().maxMemory()

    companion object {
        private val instance = DefaultAppRuntimeInfoDelegate()

        fun getInstance(): DefaultAppRuntimeInfoDelegate = instance
    }
}
