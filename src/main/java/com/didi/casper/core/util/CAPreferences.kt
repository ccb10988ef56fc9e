/*
 * Wraps one private SharedPreferences file named CasperPreferences behind a lazily built,
 * process-wide singleton that callers reach through getLazyInstance. The preferences and a single
 * editor are resolved once, at construction. If caApplicationContext is null at that moment, every
 * getter returns its default and every setter does nothing for the life of the instance. Each put
 * call writes through the shared editor and applies immediately, with the disk write done
 * asynchronously.
 */
package com.didi.casper.core.util

import android.content.Context
import android.content.SharedPreferences
import com.didi.casper.core.base.util.caApplicationContext
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

class CAPreferences private constructor() {

    companion object {
        /**
         * Built on the first getLazyInstance call; the SYNCHRONIZED lock makes concurrent first
         * callers share one instance.
         */
        private val lazyInstance: Lazy<CAPreferences> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CAPreferences() }

        fun getLazyInstance(): CAPreferences {
            return lazyInstance.value
        }
    }

    /**
     * Null when no application context exists yet, and because the instance is cached this lookup
     * is never retried.
     */
    private val preferences: SharedPreferences? =
        caApplicationContext?.getSharedPreferences("CasperPreferences", Context.MODE_PRIVATE)

    /**
     * One editor is reused by every put method, and each put applies right after its single
     * change.
     */
    private val editor = preferences?.edit()

    fun getBoolean(key: String?, defaultValue: Boolean = false): Boolean {
        return preferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getFloat(key: String?, defaultValue: Float = 0f): Float {
        return preferences?.getFloat(key, defaultValue) ?: defaultValue
    }

    /**
     * Int and Long default to -1 rather than 0, so a missing key reads as -1 unless the caller
     * passes another default.
     */
    fun getInt(key: String?, defaultValue: Int = -1): Int {
        return preferences?.getInt(key, defaultValue) ?: defaultValue
    }

    fun getLong(key: String?, defaultValue: Long = -1): Long {
        return preferences?.getLong(key, defaultValue) ?: defaultValue
    }

    /**
     * Both a missing key and a null result fall back to defaultValue.
     */
    fun getString(key: String?, defaultValue: String?): String? {
        return preferences?.getString(key, defaultValue) ?: defaultValue
    }

    fun putBoolean(key: String?, value: Boolean) {
        editor?.let {
            it.putBoolean(key, value)
            it.apply()
        }
    }

    fun putFloat(key: String?, value: Float) {
        editor?.let {
            it.putFloat(key, value)
            it.apply()
        }
    }

    fun putInt(key: String?, value: Int) {
        editor?.let {
            it.putInt(key, value)
            it.apply()
        }
    }

    fun putLong(key: String?, value: Long) {
        editor?.let {
            it.putLong(key, value)
            it.apply()
        }
    }

    fun putString(key: String?, value: String?) {
        editor?.let {
            it.putString(key, value)
            it.apply()
        }
    }
}
