package com.sylatix.gateway.android.sdk

import android.app.Application
import org.emvco.threeds.core.ThreeDS2Service
import org.emvco.threeds.core.ui.UiCustomization

/** Holds the 3-D Secure service the payer authentication runs on. */
internal object AuthenticationHandler {

    private var threeDS: ThreeDS2Service? = null

    fun isReady(): Boolean = threeDS != null

    /**
     * Starts the 3-D Secure service with the app's UI customization. If it cannot start, the
     * handler stays not ready and the cause is thrown as NotInitialized.
     */
    fun configure(application: Application, customization: UiCustomization) {
        threeDS = null
        val service = ThreeDS2Service.getInstance()
        try {
            service.initialize(application, customization)
        } catch (e: Exception) {
            throw AuthenticationError.NotInitialized(e.message ?: "3-D Secure service not initialized")
        }
        threeDS = service
    }
}
