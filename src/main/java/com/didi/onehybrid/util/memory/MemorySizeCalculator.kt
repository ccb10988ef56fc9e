/*
 * Works out a memory cache size in bytes once, at construction, from the app's memory class, and
 * logs it. The value is 1 when caching is disabled, when the context is null or when the device is
 * low on RAM.
 */
package com.didi.onehybrid.util.memory

import android.annotation.TargetApi
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.log.FusionLog

class MemorySizeCalculator(private val context: Context?) {
    private val tag = "MemorySizeCalculator"

    private val cacheSize: Int =
        if (Util.isCacheDisabled()) 1 else calculateCacheSize(context, 0.1f, 0.0f)

    /**
     * This block must come after the cacheSize declaration: initializers and init blocks run in
     * declaration order, so it logs the value already computed.
     */
    init {
        FusionLog.logWithTag("MemorySizeCalculator", "memoryCacheSize ： $cacheSize")
    }

    fun calculateCacheSize(context: Context?, memoryCacheScreenSize: Float, bitmapPoolScreenSize: Float): Int {
        if (context == null) return 1

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // memoryClass is in megabytes. For example, 256 becomes 268435456 bytes, and a fraction of
        // 0.1 rounds to 26843546.
        val memoryClassBytes = activityManager.memoryClass * 1048576

        return if (isLowRamDevice(activityManager)) {
            return 1
        } else Math.round(memoryClassBytes * memoryCacheScreenSize)
    }

    fun getCacheSize(): Int = cacheSize

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun isLowRamDevice(activityManager: ActivityManager): Boolean = activityManager.isLowRamDevice
}
