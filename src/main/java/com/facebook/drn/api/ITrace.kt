package com.facebook.drn.api

/**
 * Tracking and remote toggles as the script pages' runtime reads them.
 */
interface ITrace {
    fun trackEvent(eventId: String, attrs: Map<String, Any>)

    /** The experiment group the toggle puts this user in, "" when none. */
    fun getToggleValue(toggleKey: String): String

    fun getExperimentInt(toggleKey: String, paramKey: String, defaultValue: Int): Int

    fun getExperimentString(toggleKey: String, paramKey: String, defaultExperimentValue: String): String

    fun getBoolean(key: String, defaultValue: Boolean): Boolean
}
