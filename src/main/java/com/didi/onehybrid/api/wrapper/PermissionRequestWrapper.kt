/*
 * Delegates a permission request: the origin and the requested resources are read from the wrapped
 * object, and grant or deny decisions are forwarded to it.
 */
package com.didi.onehybrid.api.wrapper

import android.net.Uri

class PermissionRequestWrapper(val delegate: IPermissionRequest) : IPermissionRequest {

    override fun getOrigin(): Uri? {
        return delegate.origin
    }

    override fun grant(resources: Array<String?>?) {
        delegate.grant(resources)
    }

    override fun getResources(): Array<String?>? {
        return delegate.resources
    }

    override fun deny() {
        delegate.deny()
    }

    override fun getTag(): Any? {
        return delegate.tag
    }
}
