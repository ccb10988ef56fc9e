/*
 * Forwards the proceed-or-cancel choice for an SSL error to the wrapped handler.
 */
package com.didi.onehybrid.api.wrapper

class SslErrorHandlerWrapper(val delegate: ISslErrorHandler) : ISslErrorHandler {

    override fun proceed() {
        delegate.proceed()
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun cancel() {
        delegate.cancel()
    }
}
