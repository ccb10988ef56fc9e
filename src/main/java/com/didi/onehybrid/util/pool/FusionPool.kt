package com.didi.onehybrid.util.pool

import com.didi.onehybrid.api.pool.Pool
import java.util.LinkedList

/**
 * Keeps up to capacity released instances for reuse; acquire takes the oldest.
 */
open class FusionPool<T>(private var capacity: Int) : Pool<T> {

    private val items = LinkedList<T>()

    @Synchronized
    override fun acquire(): T? = items.pollFirst()

    @Synchronized
    override fun release(instance: T): Boolean {
        if (items.size >= capacity || items.contains(instance)) {
            return false
        }
        items.addLast(instance)
        return true
    }

    @Synchronized
    override fun setCapacity(capacity: Int) {
        this.capacity = capacity
        trimTo(capacity)
    }

    @Synchronized
    override fun size(): Int = items.size

    /** Drops the oldest instances until at most size are kept. */
    @Synchronized
    fun trimTo(size: Int) {
        while (items.size > size && items.isNotEmpty()) {
            items.pollFirst()
        }
    }
}
