package com.didi.tools.jvmti.apollo

import android.content.Context
import com.didi.tools.jvmti.utils.SpUtil
import com.didichuxing.apollo.sdk.Apollo

/**
 * JVMTI switches from the "jvmti_config" toggle: whether JVMTI may start, which abilities may run
 * (comma-separated "enabled_functions"), the phone models it stays off on ("disabled_phone_models"),
 * and the coverage pass interval in ms ("coverage_interval"). versionCode is the build version the
 * coverage cache was recorded for.
 */
object ApolloConfiguration {

    private const val TOGGLE_NAME = "jvmti_config"

    @Volatile
    var isEnabled: Boolean = false
        private set

    @Volatile
    var enabledFunctions: Set<String> = emptySet()
        private set

    @Volatile
    var disabledPhoneModels: Set<String> = emptySet()
        private set

    @Volatile
    var coverageInterval: Long = 0L
        private set

    @Volatile
    var versionCode: String = ""
        private set

    fun load(context: Context) {
        val toggle = Apollo.getToggle(TOGGLE_NAME)
        val experiment = toggle.experiment
        isEnabled = toggle.allow()
        enabledFunctions = split(experiment.getStringParam("enabled_functions", ""))
        disabledPhoneModels = split(experiment.getStringParam("disabled_phone_models", ""))
        coverageInterval = experiment.getParam("coverage_interval", 0L)
        versionCode = SpUtil.get(context).getString("build_version", "")
    }

    private fun split(value: String): Set<String> =
        value.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
}
