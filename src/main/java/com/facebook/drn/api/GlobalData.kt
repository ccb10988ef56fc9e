package com.facebook.drn.api

/**
 * Data every script page shares: the device security info, set when the engine starts.
 */
object GlobalData {
    @Volatile
    var secInfo: String? = null
        private set

    /** Sets the device security info. */
    fun updateSecInfo(info: String?) {
        secInfo = info
    }
}
