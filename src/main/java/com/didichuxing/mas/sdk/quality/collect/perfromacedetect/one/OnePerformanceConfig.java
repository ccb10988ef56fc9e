package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

/**
 * Feature switches and limits read once by OnePerformanceDetect.init; a later config object has no
 * effect after the first accepted init.
 */
public class OnePerformanceConfig {
    // 应用数据上报延迟配置
    public boolean appDataEnabled;              // 是否开启应用数据上报 默认不开启
    public int storageMaxRecords = 100;         // 默认100
    public int storageMaxFiles = 20;            // 默认20
    public int appDataDelaySec = 15;            // 应用数据上报延迟时间（秒） 默认15秒
    public int storageRetainCount = 12;         // 默认12
    /**
     * Converted to bytes in long arithmetic before use, so 1024 becomes 1073741824.
     */
    public int storageMaxSizeMb = 1024;         // 单位MB 默认1024M

    // 内存监控配置
    public boolean memoryEnabled;               // 是否开启内存监控 默认不开启
    /**
     * Zero or less means the memory timer is never scheduled.
     */
    public int memoryPeriodSec = 10;            // 内存监控周期（秒） 默认10秒
    public int memoryInitialDelaySec = 15;      // 内存监控初始延迟（秒） 默认15秒
}
