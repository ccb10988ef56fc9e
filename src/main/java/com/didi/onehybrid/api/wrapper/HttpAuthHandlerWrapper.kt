/*
 * Relays HTTP authentication decisions to the wrapped handler: whether stored credentials may be
 * used, and proceeding with the given credentials or cancelling.
 */
package com.didi.onehybrid.api.wrapper

class HttpAuthHandlerWrapper(val delegate: IHttpAuthHandler) : IHttpAuthHandler {

    override fun useHttpAuthUsernamePassword(): Boolean {
        return delegate.useHttpAuthUsernamePassword()
    }

    override fun proceed(username: String?, password: String?) {
        delegate.proceed(username, password)
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun cancel() {
        delegate.cancel()
    }
}
