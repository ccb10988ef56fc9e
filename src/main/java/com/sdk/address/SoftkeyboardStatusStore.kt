/*
 * Keeps one process-wide integer status, starting at 2, and pushes every change to registered
 * listeners; setStatus stores the value before notifying, so a listener calling getStatus sees the
 * new value.
 */
package com.sdk.address

import java.util.concurrent.CopyOnWriteArrayList

object SoftkeyboardStatusStore {

    private var status: Int = 2

    interface OnChoosedWayPointInputListener{
        fun onStatusChanged(wayPointId:Int)
    }

    /**
     * Iteration walks a snapshot, so a listener may add or remove listeners during its callback
     * without breaking the loop.
     */
    private val listeners=CopyOnWriteArrayList<OnChoosedWayPointInputListener>()

    fun setStatus(action:Int){
        status=action
        listeners.forEach {
            it.onStatusChanged(action)
        }
    }

    fun getStatus():Int{
        return status
    }


    fun addListener(onChoosedWayPointInputListener: OnChoosedWayPointInputListener){
        // A listener already present is not added again, so it gets one callback per change.
        listeners.addIfAbsent(onChoosedWayPointInputListener)
    }

    fun removeListener(onChoosedWayPointInputListener: OnChoosedWayPointInputListener){
        listeners.remove(onChoosedWayPointInputListener)
    }

}
