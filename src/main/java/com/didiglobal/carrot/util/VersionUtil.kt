/*
 * Returns the app's version name, or an empty string when it is unset or can't be read.
 */
package com.didiglobal.carrot.util

import android.content.Context

/**
 * The app's version name.
 */
object VersionUtil {
    fun versionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
