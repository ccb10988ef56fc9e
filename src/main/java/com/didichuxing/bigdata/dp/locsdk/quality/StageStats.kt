package com.didichuxing.bigdata.dp.locsdk.quality

/**
 * 阶段级统计数据
 */
data class StageStats(
    /**
     * 阶段持续时间
     */
    val duration: Long = 0,

    /**
     * 期望数据点数
     */
    val expectedPoints: Long = 0,

    /**
     * 实际数据点数
     */
    val actualPoints: Long = 0,

    /**
     * 采样缺失率
     */
    val missingRate: Double = 0.0
)
