/*
 * Sends every APM event through Omega.trackEvent under the single event name tech_jvmti_apm. The
 * keys inside each map, such as the coverage constants below, tell the kinds of data apart.
 */
package com.didi.tools.jvmti.report

import com.didichuxing.omega.sdk.Omega

object CoreReporter : Reporter {

    const val eventName = "tech_jvmti_apm"

    const val STATE_KEY = "jvmti_state"
    const val INFO_KEY = "info"

    const val COVERAGE_STATE_KEY = "ability_coverage_state"
    const val COVERAGE_CLASS_INFO_KEY = "ability_coverage_class_info"
    const val COVERAGE_COMPRESS_SIZE_KEY = "ability_coverage_compress_size"
    const val COVERAGE_VERSION_KEY = "ability_coverage_version"


    const val ENABLE_VALUE = "enable"
    const val DISABLE_VALUE = "disable"
    const val ERROR_VALUE = "error"

    override fun report(key: String, info: Map<String, *>) {
        Omega.trackEvent(key, info)
    }

    fun trackApmEvent(value: Map<String, Any>) {
        report(eventName, value)
    }

}
