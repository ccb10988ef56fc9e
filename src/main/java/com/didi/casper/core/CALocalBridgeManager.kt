package com.didi.casper.core

import com.didi.casper.core.base.protocol.CALocalBridgeProtocol
import com.didi.casper.core.base.protocol.CAResponseCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the bridge methods a [CACasperManager] registers and runs them when a card calls them by
 * name. A call to an unregistered name is dropped and its callback is never invoked.
 */
internal class CALocalBridgeManager : CALocalBridgeProtocol {

    private val bridges = ConcurrentHashMap<String, (Map<String, Any>, CAResponseCallback) -> Unit>()

    /**
     * Registering the same name again replaces the earlier handler.
     */
    fun registerMethod(methodName: String, handler: (Map<String, Any>, CAResponseCallback) -> Unit) {
        bridges[methodName] = handler
    }

    fun unregisterAll() {
        bridges.clear()
    }

    override fun allBridges(): MutableMap<String, (Map<String, *>, CAResponseCallback?) -> Unit> {
        return bridges.mapValuesTo(mutableMapOf()) { (_, handler) ->
            { params: Map<String, *>, callback: CAResponseCallback? -> executeWith(handler, params, callback) }
        }
    }

    override fun executeBridge(bridgeName: String, params: Map<String, *>?, callback: CAResponseCallback?) {
        val handler = bridges[bridgeName] ?: return
        executeWith(handler, params, callback)
    }

    private fun executeWith(
        handler: (Map<String, Any>, CAResponseCallback) -> Unit,
        params: Map<String, *>?,
        callback: CAResponseCallback?
    ) {
        @Suppress("UNCHECKED_CAST")
        val args = (params?.filterValues { it != null } ?: emptyMap()) as Map<String, Any>
        handler(args, callback ?: CAResponseCallback { })
    }
}
