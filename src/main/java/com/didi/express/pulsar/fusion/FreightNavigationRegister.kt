package com.didi.express.pulsar.fusion

import com.didi.express.ps_foundation.fusionbridge.IFusionModuleRegister
import com.didi.onehybrid.BaseHybridModule

/**
 * Hands the web container the app's own bridge module: FreightFusionAdaptor, which lets web pages
 * navigate back into the mini-program container.
 */
class FreightNavigationRegister : IFusionModuleRegister<BaseHybridModule> {
    override fun getModuleClasses(): Map<String, Class<out BaseHybridModule>> =
        mapOf("FreightFusionAdaptor" to FreightFusionAdaptor::class.java)
}
