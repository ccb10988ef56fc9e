/*
 * Implements ITrace by sending events to Omega and reading toggles and experiment params from
 * Apollo. When a toggle is missing or not allowed, each getter falls back to the default it was
 * given, or to "" for the group name.
 */
package com.didi.drn.trace

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.omega.sdk.Omega
import com.facebook.drn.api.ITrace

class DRNTraceImpl : ITrace {
    override fun trackEvent(eventId: String, attrs: Map<String, Any>) {
        Omega.trackEvent(eventId, attrs)
    }

    override fun getToggleValue(toggleKey: String): String {
        val toggle = Apollo.getToggle(toggleKey)
        // Yields the experiment's group when the toggle exists, allows and has an experiment;
        // otherwise "".
        return if (toggle != null && toggle.allow() && toggle.experiment != null) {
            val experiment = toggle.experiment
            experiment.groupName
        } else {
            ""
        }
    }

    /**
     * Looks up the param inside the toggle's experiment, passing the caller's default through to
     * that lookup.
     */
    override fun getExperimentString(toggleKey: String, paramKey: String, defaultExperimentValue: String): String {
        val toggle = Apollo.getToggle(toggleKey)
        return if (toggle != null && toggle.allow()) {
            toggle.experiment.getParam(paramKey, defaultExperimentValue)
        } else defaultExperimentValue
    }

    /**
     * The value from getParam is cast to Number before toInt, so a stored 2.7 gives 2 and a Long
     * is narrowed.
     */
    override fun getExperimentInt(toggleKey: String, paramKey: String, defaultExperimentValue: Int): Int {
        val toggle = Apollo.getToggle(toggleKey)
        return if (toggle != null && toggle.allow()) {
            (toggle.experiment.getParam(paramKey, defaultExperimentValue) as Number).toInt()
        } else defaultExperimentValue
    }

    override fun getBoolean(key: String, defaultToggle: Boolean): Boolean {
        // Here the default is handed to Apollo, and only allow() of the returned toggle is used.
        val toggle = Apollo.getToggle(key, defaultToggle)
        return toggle.allow()
    }
}
