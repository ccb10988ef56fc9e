/*
 * Supplies the card engine's host context: the application, the signed-in user, the city and a
 * logger that writes through PSLog under TAG. The hooks for extra modules, components, title
 * views, image loading and options return an empty value or null, and the config is a
 * default-built one.
 */
package com.didi.express.pulsar.thanos

import android.app.Application
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.location.PSLocationService
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.thanos.weex.AbsThanosActivity
import com.didi.thanos.weex.ThanosContext
import com.didi.thanos.weex.manager.ThanosManager
import com.taobao.gcanvas.bridges.weex.IGImageLoaderThanos
import com.taobao.weex.common.WXModule
import com.taobao.weex.ui.component.WXComponent

/**
 * What the app hands the Thanos (Weex) card engine: its context, the signed-in user, the city and
 * a logger. The engine's own modules, components, title bar and adapters serve as they are.
 */
class PulsarThanosContextProvider : ThanosContext {
    /**
     * The cast throws if the application context is not an Application.
     */
    override fun getAppContext(): Application = PulsarContext.getApplicationContext() as Application

    override fun getThanosActivityClass(): Class<out AbsThanosActivity>? = null

    /**
     * A missing uid or token becomes the empty string, since these overrides return a non-null
     * String.
     */
    override fun getUid(): String = LoginProxy.getInstance().uid3 ?: ""

    override fun getTicket(): String = LoginProxy.getInstance().token4 ?: ""

    override fun getAppKey(): String = "freight_express_pulsar_android"

    /**
     * The city id is returned as its decimal string.
     */
    override fun getCity(): String = PSLocationService.getInstance().getCityId().toString()

    /**
     * A new logger object is built on each call.
     */
    override fun getLogger(): ThanosContext.Logger = object : ThanosContext.Logger {
        override fun log(msg: String) {
            PSLog.logTaggedMessage(TAG, msg)
        }

        // Only the throwable's toString is appended, not its stack trace.
        override fun log(msg: String, th: Throwable) {
            PSLog.logErrorTagged(TAG, "$msg $th")
        }
    }

    override fun getModules(): Map<String, Class<out WXModule>> = emptyMap()

    override fun getComponents(): Map<String, Class<out WXComponent<*>>> = emptyMap()

    override fun getTitleFactory(): ThanosManager.TitleViewFactory? = null

    override fun getIGImageLoaderThanos(): IGImageLoaderThanos? = null

    override fun getThanosConfig(): ThanosManager.Config = ThanosManager.Config.Builder().build()

    override fun getOptions(): HashMap<String, String> = HashMap()

    companion object {
        const val TAG = "PulsarThanos"
    }
}
