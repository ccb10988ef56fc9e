/*
 * Tells whether the calling process is the app's main process.
 */
package com.didiglobal.carrot.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * Process facts.
 */
object CarrotAppUtil {
    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        // When the running-process list is missing or lacks this pid, the process is taken as
        // main. Otherwise it is main only if its name equals the package name.
        val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == context.packageName
    }
}
