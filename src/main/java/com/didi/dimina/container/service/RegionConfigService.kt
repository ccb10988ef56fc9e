package com.didi.dimina.container.service

/**
 * The region the container runs for: which monitor hosts it reports to and whether it is the
 * international build.
 */
abstract class RegionConfigService {

    enum class RegionState {
        NATIONAL_OK,
    }

    abstract var state: RegionState

    abstract fun getDiminaMonitorWssHost(): String?

    abstract fun getDiminaMonitorHttpHost(): String?

    abstract fun getDiminaMonitorHttpConfigHost(): String?

    abstract fun isInternational(): Boolean?
}
