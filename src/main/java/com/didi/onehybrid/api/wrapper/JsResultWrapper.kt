/*
 * Forwards confirm and cancel of a JavaScript dialog result to the wrapped delegate unchanged.
 */
package com.didi.onehybrid.api.wrapper

class JsResultWrapper(val delegate: IJsResult) : IJsResult {

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun confirm() {
        delegate.confirm()
    }
}
