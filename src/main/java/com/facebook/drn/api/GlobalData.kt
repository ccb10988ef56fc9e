package com.facebook.drn.api

/**
 * Data every script page shares: the device security info, set when the engine starts.
 */
object GlobalData {
    @Volatile
    var secInfo: String? = null
        private set

    /** Sets the device security info. */
    fun b(info: String?) {
        secInfo = info
    }
}
