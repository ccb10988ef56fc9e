/*
 * Empty default callbacks, so subclasses override only the ones they need.
 */
package com.didichuxing.pkg.download.http

abstract class HttpListener :
    IHttpAdapter.OnHttpListener {
    override fun onResponse(response: Response) { }
    override fun onProgress(progress: Long) { }
    override fun onHttpStart() { }
}
