/*
 * Holds a replaceable global ITrace. Until one is assigned, the default drops events and returns
 * fixed values ("null", -1 or false), ignoring any default arguments passed to it.
 */
package com.facebook.drn.trace

import com.facebook.drn.api.ITrace

object DRNTrace {
  var trace: ITrace = object : ITrace {
    override fun trackEvent(eventId: String, attrs: Map<String, Any>) {}

    override fun getToggleValue(toggleKey: String): String = "null"

    override fun getExperimentInt(toggleKey: String, paramKey: String, defaultValue: Int): Int = -1

    override fun getExperimentString(toggleKey: String, paramKey: String, defaultExperimentValue: String): String = "null"

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = false
  }
    set(value) {
      field = value
    }
}
