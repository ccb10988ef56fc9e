package com.didi.dimina.container.util

import com.didichuxing.apollo.sdk.Apollo

/**
 * Apollo
 */
class DiminaApollo {
    companion object {
        @JvmStatic
        fun isEnabled(toggle: String): Boolean = Apollo.getToggle(toggle).let {
            return@let it?.allow() ?: false
        }

        @JvmStatic
        fun <T : Any> getParam(
            toggle: String,
            key: String,
            def: T
        ): T {
            // Falls back to def when the toggle lookup is null or its allow() check is not true.
            return (Apollo.getToggle(toggle).takeIf { it?.allow() == true } ?: return def).getExperiment().getParam(key, def)
        }
    }

}
