package com.sylatix.gateway.android.sdk

import retrofit2.http.POST
import retrofit2.http.Path

/** Tells the gateway that the 3-D Secure challenge of a session is over; answers its text. */
internal interface ChallengeCompleteService {

    @POST("challenge/complete/{sessionId}")
    suspend fun completeChallenge(@Path("sessionId") sessionId: String): String
}
