package com.didi.dimina.container.util

/**
 * Dimina SDK 温度
 * @property filePath String 路径
 * @property temp Int 温度
 */
internal data class CpuTemperatureResult(
    val filePath: String = "",
    val temp: Int = 0
)
