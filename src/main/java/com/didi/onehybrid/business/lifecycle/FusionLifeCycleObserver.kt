package com.didi.onehybrid.business.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.didi.onehybrid.business.assemble.WebAssembler

/**
 * Follows the host's lifecycle: pauses and resumes the page, and recycles the web view (back to
 * the pool when pooling is on) when the host is destroyed.
 */
internal class FusionLifeCycleObserver(private val assembler: WebAssembler) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        assembler.webView?.onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        assembler.webView?.onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        assembler.webView?.recycle()
    }
}
