/*
 * Static app-state helpers: a security check delegated to WsgSecInfo, a tracking gate tied to
 * launch privacy consent, and the app's version name read from the package manager.
 */
package com.didi.express.ps_foundation.utils

import android.content.Context
import android.content.pm.PackageManager
import com.didi.express.ps_foundation.privacy.store.PrivacyStore
import com.didichuxing.security.safecollector.WsgSecInfo

class APPUtil {
    companion object {
        @JvmStatic
        fun isSafe() :Boolean{
           return WsgSecInfo.isSafe()
        }

        /** Tracking stays off until the user agreed the launch privacy terms. */
        @JvmStatic
        fun isTrackDisabled(): Boolean {
            return !PrivacyStore.isLaunchPrivacyAgreed()
        }

        /**
         * A null context, package name or package info gives an empty string, and so does any
         * thrown error, which is swallowed.
         */
        fun getVersionName(context: Context?): String {
            var versionName = ""
            try { // ---get the package info---
                val pm: PackageManager? = context?.packageManager
                val packageName = context?.applicationInfo?.packageName
                val pInfo = packageName?.let { pm?.getPackageInfo(it, 0) }
                versionName = pInfo?.versionName ?: ""
            } catch (e: Throwable) {
            }
            return versionName
        }
    }
}
