/*
 * Wraps a web resource response whose status, reason phrase, MIME type, encoding, headers and body
 * stream are all set and read through the wrapped delegate. The wrapper stores nothing, so a value
 * set here comes back from a later getter only insofar as the delegate keeps it.
 */
package com.didi.onehybrid.api.wrapper

import java.io.InputStream

class WebResourceResponseWrapper(val delegate: IWebResourceResponse) : IWebResourceResponse {

    override fun setEncoding(encoding: String?) {
        delegate.setEncoding(encoding)
    }

    override fun setStatusCodeAndReasonPhrase(statusCode: Int, reasonPhrase: String) {
        delegate.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase)
    }

    override fun setMimeType(mimeType: String?) {
        delegate.setMimeType(mimeType)
    }

    override fun getEncoding(): String? {
        return delegate.encoding
    }

    override fun setResponseHeaders(responseHeaders: Map<String?, String?>?) {
        delegate.setResponseHeaders(responseHeaders)
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun getResponseHeaders(): Map<String?, String?>? {
        return delegate.responseHeaders
    }

    override fun getReasonPhrase(): String? {
        return delegate.reasonPhrase
    }

    /**
     * The stream is handed over as is; reading and closing it are left to whoever consumes the
     * delegate's data.
     */
    override fun setData(data: InputStream?) {
        delegate.setData(data)
    }

    override fun getData(): InputStream? {
        return delegate.data
    }

    override fun getMimeType(): String? {
        return delegate.mimeType
    }

    override fun getStatusCode(): Int {
        return delegate.statusCode
    }
}
