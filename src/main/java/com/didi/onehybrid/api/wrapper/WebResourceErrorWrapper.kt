/*
 * Reports a web resource error's code and description by reading them from the wrapped error on
 * each call.
 */
package com.didi.onehybrid.api.wrapper

class WebResourceErrorWrapper(dele: IWebResourceError) : IWebResourceError {

    /**
     * Private, so callers cannot unwrap the underlying error from this object.
     */
    private val mDelegate: IWebResourceError = dele

    override fun getTag(): Any? {
        return mDelegate.tag
    }

    override fun getDescription(): CharSequence? {
        return mDelegate.description
    }

    override fun getErrorCode(): Int {
        return mDelegate.errorCode
    }
}
