/*
 * Process-wide registry that keeps named bridge functions and load-event listeners in two
 * insertion-ordered collections. Callers add or remove entries by name or by instance. The getters
 * return the live collections rather than copies, so later registrations show through to whoever
 * holds them.
 */
package com.didi.express.ps_foundation.fusionbridge

import com.didi.express.ps_foundation.fusionbridge.module.FusionBridgeModule

object FusionListenerManager {
    /**
     * Keyed by handler name; registering the same name again replaces the earlier function.
     */
    private val bridgeFunctionMap: MutableMap<String, FusionBridgeModule.BridgeFunction> = LinkedHashMap()
    /**
     * A set, so adding the same listener twice keeps a single entry.
     */
    private val listeners: MutableSet<IFusionLoadEventListener> = LinkedHashSet()

    fun registerBridgeFunction(handlerName: String, handlerFunc: FusionBridgeModule.BridgeFunction) {
        bridgeFunctionMap[handlerName] = handlerFunc
    }

    fun unregisterBridgeFunction(handlerName: String) {
        bridgeFunctionMap.remove(handlerName)
    }

    fun getBridgeFunctionMap(): MutableMap<String, FusionBridgeModule.BridgeFunction> {
        return bridgeFunctionMap
    }

    fun addLoadEventListener(listener: IFusionLoadEventListener) {
        listeners.add(listener)
    }

    fun removeLoadEventListener(listener: IFusionLoadEventListener) {
        listeners.remove(listener)
    }

    fun getLoadEventListener(): Set<IFusionLoadEventListener> {
        return listeners
    }
}
