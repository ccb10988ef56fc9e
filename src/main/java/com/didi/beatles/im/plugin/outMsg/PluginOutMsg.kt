package com.didi.beatles.im.plugin.outMsg

/**
 * A message's plugin data as handed to / read by plugins: the session and message ids, the
 * business and plugin it belongs to, and the plugin's own payload.
 */
data class PluginOutMsg @JvmOverloads constructor(
    val sid: Long?,
    val msgId: Long?,
    val businessId: Int?,
    val plugin: String?,
    val pluginId: Int? = null
)
