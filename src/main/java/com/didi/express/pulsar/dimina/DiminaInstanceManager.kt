/*
 * Keeps process-wide Dimina state in one singleton: the current DMMina instance, an initialized
 * flag, a visibility flag and a stack of container activities. JvmStatic accessors let Java
 * callers read and write these fields without going through the object instance. describe renders
 * the activity stack as text for logging.
 */
package com.didi.express.pulsar.dimina

import com.didi.dimina.container.DMMina
import com.didi.express.pulsar.DiminaContainerActivity
import java.util.LinkedList
import kotlin.jvm.JvmStatic

/**
 * Dimina实例管理
 */
object DiminaInstanceManager {
    private var instance: DMMina? = null
    private var initialized: Boolean = false
    private var visible: Boolean = false
    /**
     * The list works as a stack whose top is the last element, which popActivity removes.
     * getActivities returns this live list itself, so callers push onto it directly.
     */
    private val activities: LinkedList<DiminaContainerActivity> = LinkedList<DiminaContainerActivity>()

    @JvmStatic
    fun getInstance(): DMMina? = instance

    @JvmStatic
    fun setInstance(mina: DMMina?) {
        instance = mina
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun setInitialized(value: Boolean) {
        initialized = value
    }

    @JvmStatic
    fun setVisible(value: Boolean) {
        visible = value
    }

    @JvmStatic
    fun getActivities(): LinkedList<DiminaContainerActivity> = activities

    @JvmStatic
    fun release() {
    }

    @JvmStatic
    fun init() {
    }

    /**
     * 返回对象描述
     */
    fun describe(): String {
        // The text holds the activity count followed by one entry per index with that activity's
        // logTag. Two activities give the count and then entries 0 and 1.
        val buffer =
            StringBuilder("实例长度:" + DiminaInstanceManager.activities.size)
        for (i in DiminaInstanceManager.activities.indices) {
            buffer.append(", 第" + i + "个:" + DiminaInstanceManager.activities.get(i).logTag)
        }
        return buffer.toString()
    }

    /**
     * 推出Activity
     */
    fun popActivity() {
        // Popping an empty stack does nothing instead of throwing NoSuchElementException.
        if (!activities.isEmpty()) {
            activities.removeLast()
        }
    }
}
