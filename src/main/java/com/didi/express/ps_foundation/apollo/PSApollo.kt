package com.didi.express.ps_foundation.apollo

import com.didichuxing.apollo.sdk.Apollo

/**
 * Starts the toggle configuration so later lookups read a loaded cache.
 */
object PSApollo {
    @JvmStatic
    fun init() {
        Apollo.getNamespace()
    }
}
