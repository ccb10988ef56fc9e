package com.sylatix.gateway.android.sdk

/**
 * The response model of authentication
 */
data class AuthenticationResponse(
    var recommendation: AuthenticationRecommendation? = null,
    var authenticationPerformed: Boolean = false,
    var challengePerformed: Boolean = false,
    var error: Exception? = null
) {
    /**
     * Marks the authentication response with the PROCEED recommendation
     */
    fun proceed() = apply { recommendation = AuthenticationRecommendation.PROCEED }

    /**
     * marks the authentication response with error state and represent the current recommendation
     */
    fun doNotProceed(e: Exception) = apply {
        // Recommendation and error are set together so a DO_NOT_PROCEED result carries its cause;
        // the performed flags are left unchanged.
        recommendation = AuthenticationRecommendation.DO_NOT_PROCEED
        error = e
    }
}
