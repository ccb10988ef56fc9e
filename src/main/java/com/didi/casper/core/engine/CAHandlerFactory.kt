/*
 * One shared map holds handlers keyed by protocol Class and render-engine classes keyed by name;
 * registering a key again replaces its entry.
 */
package com.didi.casper.core.engine

import com.didi.casper.core.render.CARenderEngineProtocol

object CAHandlerFactory {

    val handlers: MutableMap<Any, Any> = mutableMapOf()

    fun registerHandler(handler: Any, protocol: Class<*>) {
        handlers[protocol] = handler
    }

    fun registerRenderEngine(engine: String, clazz: Class<out CARenderEngineProtocol>) {
        handlers[engine] = clazz
    }

    fun getHandler(protocol: Class<*>): Any? {
        return handlers[protocol]
    }

    fun getRenderEngineClass(engine: String): Class<*>? {
        // Yields null for unknown names or non-Class values.
        return handlers[engine] as? Class<*>
    }
}
