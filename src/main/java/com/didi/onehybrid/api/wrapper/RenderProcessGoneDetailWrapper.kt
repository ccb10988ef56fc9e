/*
 * Reports why a renderer process went away by reading the crash flag and the renderer priority
 * from the wrapped detail on each call.
 */
package com.didi.onehybrid.api.wrapper

class RenderProcessGoneDetailWrapper(val delegate: IRenderProcessGoneDetail) : IRenderProcessGoneDetail {

    override fun getRendererPriority(): Int {
        return delegate.rendererPriority
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun didCrash(): Boolean {
        return delegate.didCrash()
    }
}
