/*
 * Passes each client-certificate request call straight to the wrapped delegate and keeps no state
 * of its own, so host, port, key types and principals are read from the delegate on every call.
 */
package com.didi.onehybrid.api.wrapper

import android.content.Context
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate

class ClientCertRequestWrapper(val delegate: IClientCertRequest, context: Context) : IClientCertRequest {

    override fun getKeyTypes(): Array<String?>? {
        return delegate.keyTypes
    }

    /**
     * A null key or chain is handed on untouched, and any check on them happens in the delegate.
     */
    override fun proceed(privateKey: PrivateKey?, chain: Array<X509Certificate>?) {
        delegate.proceed(privateKey, chain)
    }

    override fun getPrincipals(): Array<Principal?>? {
        return delegate.principals
    }

    override fun ignore() {
        delegate.ignore()
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun getHost(): String? {
        return delegate.host
    }

    override fun getPort(): Int {
        return delegate.port
    }
}
