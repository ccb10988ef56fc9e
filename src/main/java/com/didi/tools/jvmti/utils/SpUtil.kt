/*
 * Holds one wrapper, for the whole process, over the private SharedPreferences file "jvmti_sp".
 * The file is opened through the application context of whatever Context is first passed to get.
 */
package com.didi.tools.jvmti.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The JVMTI modules' SharedPreferences ("jvmti_sp").
 */
class SpUtil private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("jvmti_sp", Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    companion object {
        @Volatile
        private var sInstance: SpUtil? = null

        /**
         * Double-checked locking. Once the instance is set, the volatile read skips the lock; the
         * second check inside synchronized stops two racing threads from each building one.
         * Contexts passed on later calls are ignored.
         */
        @JvmStatic
        fun get(context: Context): SpUtil =
            sInstance ?: synchronized(this) { sInstance ?: SpUtil(context).also { sInstance = it } }
    }
}
