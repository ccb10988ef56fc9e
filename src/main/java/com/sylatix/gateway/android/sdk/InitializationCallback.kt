package com.sylatix.gateway.android.sdk

/** Receives the outcome of GatewaySDK.initialize. */
interface InitializationCallback {
    fun onSuccess()

    fun onError(throwable: Throwable)
}
