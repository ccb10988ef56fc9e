package com.sylatix.gateway.android.sdk

/** What the app should do with the order after authentication. */
enum class AuthenticationRecommendation {
    PROCEED,
    DO_NOT_PROCEED
}
