/*
 * Exposes an SSL error by delegating all queries and updates to the wrapped object, so the set of
 * errors is held only by the delegate.
 */
package com.didi.onehybrid.api.wrapper

import android.net.http.SslCertificate

class SslErrorWrapper(val delegate: ISslError) : ISslError {

    override fun getCertificate(): SslCertificate? {
        return delegate.certificate
    }

    override fun getPrimaryError(): Int {
        return delegate.primaryError
    }

    override fun hasErrorCode(error: Int): Boolean {
        return delegate.hasErrorCode(error)
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun hasErrorType(type: Int): Boolean {
        return delegate.hasErrorType(type)
    }

    override fun getUrl(): String? {
        return delegate.url
    }

    /**
     * The change goes to the delegate, so later queries through this wrapper read that same
     * updated object; the Boolean result is the delegate's.
     */
    override fun addError(error: Int): Boolean {
        return delegate.addError(error)
    }
}
