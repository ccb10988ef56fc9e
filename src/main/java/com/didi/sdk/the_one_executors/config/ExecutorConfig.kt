/*
 * Holds the thread pool settings. All fields are mutable, and both priorities and strategy default
 * to -1, as in ConfigManager.
 */
package com.didi.sdk.the_one_executors.config

data class ExecutorConfig(var cpuCoreOpt: Int,
                          var ioMaxSize: Int,
                          var cpuCacheSize: Int,
                          var keepAliveTime: Long,
                          var trace: Boolean,
                          var cpuPriority: Int = -1,
                          var ioPriority: Int = -1,
                          var strategy: Int = -1
)
