/*
 * Implements ApolloService by passing boolean toggle lookups and typed parameter lookups straight
 * to ApolloUtil, with no logic of its own.
 */
package com.didi.dimina.container.secondparty.apollo

import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.dimina.container.service.ApolloService

class DiminaApolloService : ApolloService {

    override fun getBooleanConfig(toggle: String): Boolean? {
        return ApolloUtil.isEnabled(toggle)
    }

    /**
     * Passes the toggle, key and default to ApolloUtil.getParam unchanged.
     */
    override fun <T : Any> getConfig(toggle: String, key: String, def: T): T {
        return ApolloUtil.getParam(toggle, key , def)
    }
}
