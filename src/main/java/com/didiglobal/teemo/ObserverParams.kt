package com.didiglobal.teemo

/**
 * Settings of the round-trip observer. Times are in ms.
 */
class ObserverParams(
    // samples above this are dropped as dirty
    val rttEffectiveTimeMax: Int = 30_000,
    // most samples kept
    val rttMaxCache: Int = 30,
    // age at which a sample's weight halves
    val rttHalfLife: Long = 60_000L,
    // the weighted rtt above which the network is weak
    val httpRttThreshold: Int = 1_000,
    // 1: weighted median, else weighted mean
    val median: Int = 1
)
