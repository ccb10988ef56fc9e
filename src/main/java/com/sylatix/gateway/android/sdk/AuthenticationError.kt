package com.sylatix.gateway.android.sdk

/**
 * The class handles the errors for 3ds
 */
sealed class AuthenticationError {

    /**
     * Each nested class extends Exception, not AuthenticationError, so it can be thrown or stored
     * in AuthenticationResponse.error, and the error text becomes the exception message.
     */
    data class NotInitialized(val error: String) : Exception(error)

    data class InvalidChallengeCompletionURL(val error: String) : Exception(error)

    data class ChallengeTimedOut(val error: String) : Exception(error)

    data class ChallengeCancelledByUser(val error: String) : Exception(error)

    /**
     * The Recommendation classes below also pass their text on as the message.
     */
    data class RecommendationResubmitWithAlternativePaymentDetails(val error: String) : Exception(error)

    data class RecommendationAbandonOrder(val error: String) : Exception(error)

    data class RecommendationDoNotProceed(val error: String) : Exception(error)

    // Unlike the others, the error text is not passed on as the exception message
    data class RecommendationUnknown(val error: String) : Exception()

    /**
     * @description The client did not set the required information in the request.
     * @var error string
     */
    data class MissingParameter(val error: String) : Exception(error)

    /**
     * @description  call to the Mastercard Payment Gateway failed.
     * @var error string
     */
    data class Other(val error: String) : Exception(error)
}
