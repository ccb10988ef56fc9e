package com.sylatix.gateway.android.sdk

import android.app.Application
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.emvco.threeds.core.ui.UiCustomization

/** This object handles the initialization of the SDK and holds the merchant configuration.
 */
object GatewaySDK {

    /**
     * Reading any of these before configure assigns them throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var merchantId: String
    internal lateinit var merchantName: String
    internal lateinit var merchantUrl: String
    internal lateinit var region: GatewayRegion

    /** If SDK has been sufficiently initialized to be used */
    val isReady: Boolean
        get() = GatewayAPI.isInitialized && AuthenticationHandler.isReady()

    /** Initializes the SDK and makes it ready for use.
     *
     * @param application is the Application using the SDK
     * @param merchantId is the Merchant ID for this installation (REQUIRED field)
     * @param merchantName is the Merchant Name for this installation (REQUIRED field)
     * @param merchantUrl is the Merchant URL for this installation (REQUIRED field)
     * @param region is the Region the gateway services are hosted in (REQUIRED field)
     * @param customization is the [UiCustomization] object provided by the application
     */
    suspend fun configure(
        application: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        customization: UiCustomization = UiCustomization()
    ) {
        // Each call overwrites these fields. GatewayAPI.initialize returns early after its first
        // success, so a new region here does not rebuild the services.
        this.merchantId = merchantId
        this.merchantName = merchantName
        this.merchantUrl = merchantUrl
        this.region = region

        // initialize Gateway API
        GatewayAPI.initialize(region)

        // configure the authentication handler
        AuthenticationHandler.configure(application, customization)
    }

    @JvmOverloads
    fun initialize(
        context: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        uiCustomization: UiCustomization = UiCustomization(),
        success: () -> Unit,
        error: (Throwable) -> Unit
    ) {
        // configure is suspend, so it runs through the coroutine wrapper, which reports through
        // success or error.
        CoroutineWrapper.launchWithoutResult(success, error) {
            configure(
                application = context,
                merchantId = merchantId,
                merchantName = merchantName,
                merchantUrl = merchantUrl,
                region = region,
                customization = uiCustomization
            )
        }
    }

    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Application,
        merchantId: String,
        merchantName: String,
        merchantUrl: String,
        region: GatewayRegion,
        uiCustomization: UiCustomization = UiCustomization(),
        callback: InitializationCallback
    ) {
        // Adapts InitializationCallback to the lambda overload above.
        initialize(context, merchantId, merchantName, merchantUrl, region, uiCustomization, callback::onSuccess, callback::onError)
    }
}
