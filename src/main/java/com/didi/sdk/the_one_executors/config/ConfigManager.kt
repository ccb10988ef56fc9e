/*
 * Builds an ExecutorConfig of eight settings from one of three sources: remote toggle parameters,
 * values saved in SharedPreferences, or fixed defaults. saveConfig2Sp fetches the remote values
 * and writes them to the preferences file, so getConfigFromSp returns remote values only after a
 * save has run. Until then, each key falls back to the same defaults that getDefaultConfig uses.
 * Both read paths catch exceptions and return the defaults.
 */
package com.didi.sdk.the_one_executors.config

import android.content.Context
import com.didi.sdk.the_one_executors.util.LogUtil
import com.didichuxing.apollo.sdk.Apollo

object ConfigManager {

    /**
     * The same string serves as the toggle name and as the SharedPreferences file name.
     */
    const val SP_CONFIG_NAME = "the_one_executors_config"
    /**
     * These keys name preference entries only; getConfigFromApollo reads the remote parameters
     * under different camelCase names.
     */
    private const val KEY_CPU_CORE_OPT = "cpuCoreOpt"
    private const val KEY_IO_MAX_SIZE = "io_max_size"
    private const val KEY_CPU_CACHE_SIZE = "cpu_cache_size"
    private const val KEY_KEEP_ALIVE_TIME = "keep_alive_time"
    private const val KEY_TRACE = "trace"
    private const val KEY_CPU_P = "cpu_priority"
    private const val KEY_IO_P = "io_priority"
    private const val KEY_STRATEGY = "strategy"

    fun getConfigFromApollo():ExecutorConfig{
        try {
            val toggle = Apollo.getToggle(SP_CONFIG_NAME)
            // When allow() is false, or anything throws, the values from getDefaultConfig() are
            // returned.
            if (toggle.allow()){
                val experiment = toggle.getExperiment()
                val cpuCoreOpt = experiment.getParam("cpuCoreOpt", -1)
                val ioMaxSize = experiment.getParam("ioMaxSize", 128)
                val cpuCacheSize = experiment.getParam("cpuCacheSize", 128)
                val keepAliveTime = experiment.getParam("keepAliveTime", 15000L)
                // Trace arrives as an int and becomes true for any nonzero value: 1 or -1 gives
                // true, and only 0 gives false.
                val isTrace = experiment.getParam("trace", 0)
                val cpuP = experiment.getParam("cpuPriority", -1)
                val ioP = experiment.getParam("ioPriority", -1)
                val strategy = experiment.getParam("strategy", -1)

                return ExecutorConfig(
                    cpuCoreOpt,
                    ioMaxSize,
                    cpuCacheSize,
                    keepAliveTime,
                    isTrace != 0,
                    cpuP,
                    ioP,
                    strategy
                )
            }
            return getDefaultConfig()
        } catch (e: Exception) {
            LogUtil.e("Apollo getConfig error: ${e.message}")
            return getDefaultConfig()
        }
    }

    fun getConfigFromSp(context: Context):ExecutorConfig{
        return try {
            val pre = context.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE)
            // The arguments follow the same order and defaults as getDefaultConfig and the
            // constructor call in getConfigFromApollo, so a missing key reads back as its default.
            val con = ExecutorConfig(
                pre.getInt(KEY_CPU_CORE_OPT, -1),
                pre.getInt(KEY_IO_MAX_SIZE, 128),
                pre.getInt(KEY_CPU_CACHE_SIZE, 128),
                pre.getLong(KEY_KEEP_ALIVE_TIME, 15 * 1000L),
                pre.getBoolean(KEY_TRACE, false),
                pre.getInt(KEY_CPU_P, -1),
                pre.getInt(KEY_IO_P, -1),
                pre.getInt(KEY_STRATEGY, -1)
            )
            LogUtil.i("readFromSp: $con")
            return con
        } catch (e: Exception) {
            LogUtil.e("getConfigSP failed ${e.message}")
            getDefaultConfig()
        }
    }

    fun getDefaultConfig(): ExecutorConfig {
        return ExecutorConfig(
            -1,
            128,
            128,
            15 * 1000L,
            false,
            -1,
            -1,
            -1
        )
    }

    /**
     * There is no try/catch here, so a failure while opening or editing the preferences reaches
     * the caller. apply() queues the write asynchronously instead of finishing it before
     * returning.
     */
    fun saveConfig2Sp(context: Context) {
        val config = getConfigFromApollo()
        LogUtil.i("save to sp : $config")
        context.getSharedPreferences(SP_CONFIG_NAME, Context.MODE_PRIVATE).edit()
            .putInt(KEY_CPU_CORE_OPT, config.cpuCoreOpt)
            .putInt(KEY_IO_MAX_SIZE, config.ioMaxSize)
            .putInt(KEY_CPU_CACHE_SIZE, config.cpuCacheSize)
            .putLong(KEY_KEEP_ALIVE_TIME, config.keepAliveTime)
            .putBoolean(KEY_TRACE, config.trace)
            .putInt(KEY_CPU_P, config.cpuPriority)
            .putInt(KEY_IO_P, config.ioPriority)
            .putInt(KEY_STRATEGY, config.strategy)
            .apply()
    }

}
