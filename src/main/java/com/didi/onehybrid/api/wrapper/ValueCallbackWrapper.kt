/*
 * Passes each received value and tag lookup on to the wrapped callback.
 */
package com.didi.onehybrid.api.wrapper

class ValueCallbackWrapper<T : Any>(val delegate: IValueCallback<T>) : IValueCallback<T> {

    override fun getTag(): Any? {
        return delegate.getTag()
    }

    /**
     * The T : Any bound keeps value non-null on this path.
     */
    override fun onReceiveValue(value: T) {
        delegate.onReceiveValue(value)
    }
}
