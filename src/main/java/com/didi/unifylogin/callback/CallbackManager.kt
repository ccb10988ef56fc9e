package com.didi.unifylogin.callback;

/** Callbacks a host page hands back to a running login flow. */
class CallbackManager {
    interface VerifyIdentityCallback {
        fun onSuccess()
    }

    companion object {
        @JvmStatic
        var verifyIdentityCallback: VerifyIdentityCallback? = null
    }
}
