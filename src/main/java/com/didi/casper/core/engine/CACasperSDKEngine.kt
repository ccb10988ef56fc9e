/*
 * Process-wide entry point that stores the application context and a CACasperConfig, writes
 * default values into the casper_sdk_config group, and forwards handler and render-engine
 * registration to CAHandlerFactory. init must run before getConfig, because config is lateinit and
 * reading it earlier throws UninitializedPropertyAccessException.
 */
package com.didi.casper.core.engine

import android.annotation.SuppressLint
import android.content.Context
import com.didi.casper.core.base.util.caApplicationContext
import com.didi.casper.core.config.CACasperConfig
import com.didi.casper.core.render.CARenderEngineProtocol
import com.didi.casper.core.render.CARenderEngineProtocolKt.createRenderEngine
import com.didi.casper.core.util.CAApolloUtil

object CACasperSDKEngine {

    /**
     * The config is built from a Context and kept in a static object, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var config: CACasperConfig

    fun applyDefaultApolloConfig() {
        CAApolloUtil.setInt("casper_sdk_config", "net_preview_interval", 30)
        CAApolloUtil.setInt("casper_sdk_config", "net_max_timeout", 10)
        CAApolloUtil.setInt("casper_sdk_config", "cache_max_memory_count", 200)
        CAApolloUtil.setInt("casper_sdk_config", "cache_max_disk_size", 200)
        CAApolloUtil.setInt("casper_sdk_config", "cache_disk_age", 30)
        CAApolloUtil.setBoolean("casper_sdk_config", "cache_ignore_cache", false)
        CAApolloUtil.setBoolean("casper_sdk_config", "cache_ignore_md5", false)
    }

    fun getConfig(): CACasperConfig {
        return config
    }

    fun setConfig(cfg: CACasperConfig) {
        this.config = cfg
    }

    //RENDER_ENGINE
    fun getRenderEngine(engineName: String): CARenderEngineProtocol? {
        // The class registered under engineName is passed as is, null when the name was never
        // registered, to createRenderEngine.
        return createRenderEngine(CAHandlerFactory.getRenderEngineClass(engineName))
    }

    fun init(context: Context) {
        caApplicationContext = context
        // Replaces any config set earlier through setConfig.
        CACasperSDKEngine.config = CACasperConfig(context)
    }

    fun registerHandler(handler: Any, protocol: Class<*>) {
        CAHandlerFactory.registerHandler(handler, protocol)
    }

    fun registerRenderEngine(engineName: String, renderEngineClazz: Class<out CARenderEngineProtocol>) {
        CAHandlerFactory.registerRenderEngine(engineName, renderEngineClazz)
    }

    fun getHandler(protocol: Class<*>): Any? {
        return CAHandlerFactory.getHandler(protocol)
    }
}
