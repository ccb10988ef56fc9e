package com.didichuxing.unifybridge.core.callback;

/** Answers one JS call. */
interface UniBridgeCallback<T> {
    fun success(data: T)
    fun fail(error: UniBridgeError = UniBridgeError.FAIL)
}
