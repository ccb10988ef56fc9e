/*
 * Keeps a registry of ILoadH5ResListener callbacks and broadcasts load-complete maps to them.
 * Registration, removal and notification can happen from different threads because the backing
 * queue is concurrent.
 */
package com.didi.webx.core

import com.didi.webx.api.IFunction
import com.didi.webx.api.ILoadH5ResListener
import java.util.concurrent.ConcurrentLinkedQueue

object ListenerManager : IFunction{
    /**
     * Iteration is weakly consistent, so adding or removing during notifyLoadComplete does not
     * throw. The same listener can be added twice; it is then notified twice, and one remove drops
     * only one copy.
     */
    private val loadH5ResListeners: ConcurrentLinkedQueue<ILoadH5ResListener> by lazy {
        ConcurrentLinkedQueue()
    }

    override fun addLaunchLoadH5ResListener(listener: ILoadH5ResListener) {
        loadH5ResListeners.add(listener)
    }

    fun notifyLoadComplete(map: Map<String, Any?>) {
        for (listener: ILoadH5ResListener in loadH5ResListeners){
            listener.loadComplete(map)
        }
    }
    override fun removeLaunchLoadH5ResListener(listener: ILoadH5ResListener) {
        loadH5ResListeners.remove(listener)
    }
}
