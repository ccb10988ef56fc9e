/*
 * Holds one uncaught error's message, stack text and promise flag.
 */
package com.didi.dimina.container.debug.uncaught.error

/**
 * 异常错误类
 */
data class UncaughtErrorBean @JvmOverloads constructor(
    var info: String,
    var stack: String = "",
    var promise: Boolean = false
) {

    /**
     * UncaughtErrorView copies this text to the clipboard.
     */
    override fun toString(): String {
        return "info='$info', stack='$stack', isPromise=$promise)"
    }
}
