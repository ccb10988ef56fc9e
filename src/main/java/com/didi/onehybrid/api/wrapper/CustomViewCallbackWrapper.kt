/*
 * Forwards the custom-view-hidden notification and tag lookups to the wrapped callback unchanged.
 */
package com.didi.onehybrid.api.wrapper

class CustomViewCallbackWrapper(val delegate: ICustomViewCallback) : ICustomViewCallback {

    override fun onCustomViewHidden() {
        delegate.onCustomViewHidden()
    }

    override fun getTag(): Any? {
        return delegate.tag
    }
}
