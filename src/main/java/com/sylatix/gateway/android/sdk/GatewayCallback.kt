package com.sylatix.gateway.android.sdk

/** Receives the answer of a gateway call. */
interface GatewayCallback {
    fun onSuccess(response: GatewayMap)

    fun onError(throwable: Throwable)
}
