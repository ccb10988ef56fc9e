/*
 * Keeps one process-wide wrapper around a private SharedPreferences file holding check and report
 * flags. The instance is created lazily, but it does nothing until init(ctx) opens the file and
 * caches a single editor. Before that, every put and clear is skipped and every getter returns its
 * default. Writes go through apply, so they are not guaranteed to be on disk when the call
 * returns.
 */
package com.didi.tools.performance.hook.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import kotlin.LazyThreadSafetyMode

/**
 * 主要存储校验与上报的标识信息
 */
class SpUtils private constructor() {

    /**
     * sp file name
     */
    private val prefsName = "performance_tihook"

    companion object {
        const val ioThreadEnableKey = "io_thread_enable"
        const val isStartSuccessKey = "is_start_success"
        const val isInitSuccessKey = "is_init_success"
        const val isReportedKey = "is_reported"

        const val isInitReportedKey = "is_init_reported"

        const val isAllowCheckKey = "is_allow_check"      //是否需要检测
        const val isCheckStartErrorKey = "is_check_start_error"      //判定是否启动失败

        /**
         * SYNCHRONIZED makes concurrent first calls to getInstance receive the same object.
         */
        private val instanceLazy: Lazy<SpUtils> =
                lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SpUtils() }

        fun getInstance(): SpUtils {
            return instanceLazy.value
        }
    }

    /**
     * real preferences
     */
    private var preferences: SharedPreferences? = null

    /**
     * editor of preferences
     */
    var editor: SharedPreferences.Editor? = null
        /**
         * Only init replaces the editor; callers can read it but not set it.
         */
        private set

    /**
     * do init of SP
     */
    fun init(ctx: Context) {
        // Calling init again reopens the file and replaces the cached editor.
        preferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        editor = preferences?.edit()
    }

    fun putBoolean(key: String?, value: Boolean) {
        editor?.putBoolean(key, value)?.apply()
    }


    fun putString(key: String?, value: String?) {
        // Null or empty values are not stored. The key is removed instead, so a later getString
        // returns its default.
        if (!TextUtils.isEmpty(value)) {
            editor?.putString(key, value)?.apply()
        } else {
            editor?.remove(key)?.apply()
        }
    }


    fun putInt(key: String?, value: Int) {
        editor?.putInt(key, value)?.apply()
    }


    fun putLong(key: String?, value: Long) {
        editor?.putLong(key, value)?.apply()
    }

    fun clearAll() {
        editor?.clear()?.apply()
    }

    operator fun contains(key: String?): Boolean {
        // Unlike the getters, this throws NullPointerException if init has not run.
        return preferences!!.contains(key)
    }


    fun getInt(key: String?, defValue: Int): Int {
        // The return inside apply exits the method, so the fallback below is reached only while
        // preferences is null.
        preferences?.apply {
            return this.getInt(key, defValue)
        }
        return defValue
    }

    fun getLong(key: String?, defValue: Long): Long {
        preferences?.apply {
            return this.getLong(key, defValue)
        }
        return defValue
    }

    fun getString(key: String?, defValue: String?): String? {
        preferences?.apply {
            // The underlying getString result is nullable, and the elvis operator turns a null
            // result into defValue.
            return this.getString(key, defValue) ?: defValue
        }
        return defValue
    }

    fun getBoolean(key: String?, defValue: Boolean): Boolean {
        preferences?.apply {
            return this.getBoolean(key, defValue)
        }
        return defValue
    }

}
