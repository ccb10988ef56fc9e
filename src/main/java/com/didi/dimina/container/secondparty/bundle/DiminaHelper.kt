package com.didi.dimina.container.secondparty.bundle

import android.content.pm.PackageInfo
import com.didi.dimina.container.DMMina

/**
 * Facts about the host app that the package manager sends along.
 */
object DiminaHelper {

    /** The host app's package info, or null when the package manager cannot tell. */
    @JvmStatic
    fun getPackageInfo(mina: DMMina): PackageInfo? = try {
        mina.context.packageManager.getPackageInfo(mina.context.packageName, 0)
    } catch (e: Exception) {
        null
    }
}
