package com.didi.permission.core

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Permission state as the app's permission component sees it: the system grant, plus the
 * user's last answer to a request made through the component (saved by savePermissionResult).
 */
object PermissionCoreUtils {

    enum class PermRes {
        /** The system has granted the permission. */
        GRANTED,
        /** Not granted; the component may ask the user. */
        ALLOW_REQUEST,
        /** Not granted and the user refused the last request: the component does not ask again. */
        DENIED
    }

    private const val PREFS = "permission_core_results"

    fun checkPermission(context: Context, permission: String): PermRes {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermRes.GRANTED
        }
        val saved = prefs(context).getInt(permission, PackageManager.PERMISSION_GRANTED)
        return if (saved == PackageManager.PERMISSION_DENIED) PermRes.DENIED else PermRes.ALLOW_REQUEST
    }

    /**
     * @param grantResult PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as the system
     * answered the request
     */
    fun savePermissionResult(context: Context, permission: String, grantResult: Int) {
        prefs(context).edit().putInt(permission, grantResult).apply()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
