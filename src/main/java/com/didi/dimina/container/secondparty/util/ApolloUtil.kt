package com.didi.dimina.container.secondparty.util

import com.didichuxing.apollo.sdk.Apollo

class ApolloUtil {
    companion object {
        /**
         * A null lookup counts as disabled.
         */
        @JvmStatic
        fun isEnabled(toggle: String): Boolean = Apollo.getToggle(toggle)?.allow() ?: false

        /**
         * Returns def when the toggle lookup is null or its allow() check is not true; otherwise reads
         * key, passing def along.
         */
        @JvmStatic
        fun <T : Any> getParam(
            toggle: String,
            key: String,
            def: T
        ): T {
            return (Apollo.getToggle(toggle).takeIf { it?.allow() == true } ?: return def).getExperiment().getParam(
                key,
                def
            )
        }
    }
}
