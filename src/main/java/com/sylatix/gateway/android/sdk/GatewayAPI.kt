package com.sylatix.gateway.android.sdk

import android.util.Base64
import kotlin.jvm.JvmStatic

internal object GatewayAPI {

    // service instances
    lateinit var gatewayService: GatewayService
    lateinit var challengeCompleteService: ChallengeCompleteService
    /**
     * Only initialize sets this, and only after both services exist, so true means both lateinit
     * services can be read.
     */
    var isInitialized = false
        private set

    /**
     * Creates the gateway services for the given region. Only needs to be called once.
     *
     * @param region is the region the gateway services are hosted in
     */
    fun initialize(region: GatewayRegion) {

        // exit if already initialized
        if (isInitialized) {
            // A later call, even with another region, keeps the services built on the first call.
            return
        }

        // If either create call throws, the flag stays false and the next call builds both
        // services again.
        gatewayService = ServiceProvider.createGatewayService(region)
        challengeCompleteService = ServiceProvider.createChallengeCompleteService(region)

        isInitialized = true
    }

    /**
     * Updates the session with the data provided.
     *
     * @param session is the Session data for this interaction
     * @param payload data object to send with the session update
     * @param callback is the GatewayCallback to receive events
     */
    @JvmStatic
    fun updateSession(
        session: Session,
        payload: GatewayMap,
        callback: GatewayCallback
    ) {
        // Forwards to the lambda overload, so both forms share one code path.
        updateSession(session, payload, callback::onSuccess, callback::onError)
    }

    /**
     * Updates the session with the data provided.
     *
     * @param session is the Session data for this interaction
     * @param payload data object to send with the session update
     * @param success receives the response data
     * @param error receives any error raised by the request
     */
    @JvmStatic
    fun updateSession(
        session: Session,
        payload: GatewayMap,
        success: (GatewayMap) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // configure-free path: the suspend call runs through the coroutine wrapper, with results
        // going to success and failures to error.
        CoroutineWrapper.launchWithResult(success, error) {
            sendUpdateSession(session, payload)
        }
    }

     /**
     * Initiates the 3DS authentication for the given transaction ID and data provided.
     *
     * @param session is the Session data for this interaction
     * @param transactionId is the transaction ID for this interaction
     * @param payload (optional) data object containing any additional parameters
     * @param callback is the GatewayCallback to receive events
     */
    @JvmStatic
    @JvmOverloads
    fun initiateAuthentication(
        session: Session,
        transactionId: String,
        payload: GatewayMap = GatewayMap(),
        callback: GatewayCallback
    ) {
        initiateAuthentication(session, transactionId, payload, callback::onSuccess, callback::onError)
    }

    /**
     * Authenticates the payer for the given transaction ID and data provided.
     *
     * @param session is the Session data for this interaction
     * @param transactionId is the transaction ID for this interaction
     * @param payload data object containing any additional parameters
     * @param callback is the GatewayCallback to receive events
     */
    @JvmStatic
    fun authenticatePayer(
        session: Session,
        transactionId: String,
        payload: GatewayMap,
        callback: GatewayCallback
    ) {
        authenticatePayer(session, transactionId, payload, callback::onSuccess, callback::onError)
    }

    /**
     * Authorization header for this API
     */
    fun Session.authHeader(): String {
        // HTTP Basic credentials from "merchant.<merchantId>:<session id>". For example, merchant
        // "TEST1" and session "S1" encode "merchant.TEST1:S1". NO_WRAP keeps the value on one
        // line, as a header value must be.
        return "Basic ${
            Base64.encodeToString("merchant.${GatewaySDK.merchantId}:${id}".toByteArray(), Base64.NO_WRAP)
        }"
    }

    /**
     * Coroutine based service call that updates the session.
     *
     * @param session the Session object
     * @param payload the data object containing the session data
     * @return the response data
     */
    suspend fun sendUpdateSession(session: Session, payload: GatewayMap): GatewayMap = gatewayService.updateSession(
        session.apiVersion,
        GatewaySDK.merchantId,
        session.id,
        session.authHeader(),
        payload.apply {
            // apply changes the caller's map in place and overwrites any existing "device.browser"
            // entry. The key stays in that map after the call.
            put("device.browser", "Gateway-Android-SDK/2.0.14")
        }
    )

    /**
     * Coroutine based service call that initiates the authentication.
     *
     * @param session the Session object
     * @param transactionId the transaction ID
     * @param payload the data object containing the payer data
     * @return the response data
     */
    suspend fun sendInitiateAuthentication(session: Session, transactionId: String, payload: GatewayMap = GatewayMap()): GatewayMap = gatewayService.updateTransaction(
        session.apiVersion,
        GatewaySDK.merchantId,
        session.orderId,
        transactionId,
        session.authHeader(),
        payload.apply {
            // These puts replace any caller-supplied "apiOperation" or "session.id", so both
            // always match this call. The default map is a new one on each call.
            put("apiOperation", "INITIATE_AUTHENTICATION")
            put("session.id", session.id)
        }
    )

    fun initiateAuthentication(
        session: Session,
        transactionId: String,
        payload: GatewayMap = GatewayMap(),
        success: (GatewayMap) -> Unit,
        error: (Throwable) -> Unit
    ) {
        CoroutineWrapper.launchWithResult(success, error) {
            sendInitiateAuthentication(session, transactionId, payload)
        }
    }

    /**
     * Coroutine based service call that authenticates the payer.
     *
     * @param session the Session object
     * @param transactionId the transaction ID
     * @param payload the data object containing the payer data
     * @return the response data
     */
    suspend fun sendAuthenticatePayer(session: Session, transactionId: String, payload: GatewayMap): GatewayMap = gatewayService.updateTransaction(
        session.apiVersion,
        GatewaySDK.merchantId,
        session.orderId,
        transactionId,
        session.authHeader(),
        payload.apply {
            // As with initiation, the caller's map is changed in place and these keys override
            // caller values.
            put("apiOperation", "AUTHENTICATE_PAYER")
            put("session.id", session.id)
        }
    )

    fun authenticatePayer(
        session: Session,
        transactionId: String,
        payload: GatewayMap,
        success: (GatewayMap) -> Unit,
        error: (Throwable) -> Unit
    ) {
        CoroutineWrapper.launchWithResult(success, error) {
            sendAuthenticatePayer(session, transactionId, payload)
        }
    }

    /**
     * Calls the challenge complete service for the given session.
     *
     * @param sessionId is the Session ID of the transaction.
     */
    suspend fun completeChallenge(sessionId: String): String {
        // Sends only the session ID. No auth header is built for this call.
        return challengeCompleteService.completeChallenge(sessionId)
    }
}
