/*
 * Holds the Weex SDK instance that a Thanos view renders with. It adds two things: bridge calls go
 * to a local bridge that can be swapped, and a fallback view size replaces missing dimensions. The
 * render engine sets the bridge, delegate and size on each new instance before the view loads.
 */
package com.didi.casper.weexmodule

import android.content.Context
import android.util.Size
import com.didi.casper.core.base.protocol.CACasperManagerDelegate
import com.didi.casper.core.base.protocol.CALocalBridgeProtocol
import com.didi.casper.core.base.protocol.CAResponseCallback
import com.taobao.weex.WXSDKInstance

internal class CAThanosInstance(context: Context? = null) : WXSDKInstance(context),
    CALocalBridgeProtocol {

    /**
     * executeBridge forwards to this bridge; while it is null, calls are dropped and the callback
     * is never invoked.
     */
    var localBridge: CALocalBridgeProtocol? = null
    var casperManagerDelegate: CACasperManagerDelegate? = null

    /**
     * When null, setSize passes both dimensions through unchanged.
     */
    var viewSize: Size? = null

    override fun executeBridge(
        methodName: String,
        params: Map<String, *>?,
        responseCallback: CAResponseCallback?
    ) {
        localBridge?.executeBridge(methodName, params, responseCallback)
    }

    override fun allBridges(): MutableMap<String, (Map<String, *>, CAResponseCallback?) -> Unit> {
        return super.allBridges()
    }

    /**
     * Same effect as assigning localBridge directly.
     */
    fun setBridgeProtocol(bridge: CALocalBridgeProtocol?) {
        localBridge = bridge
    }

    override fun setSize(width: Int, height: Int) {
        // With a configured view size, non-positive dimensions fall back to it
        if (viewSize != null) {
            // Each dimension is replaced on its own; with viewSize 720x400, setSize(0, 300)
            // becomes super.setSize(720, 300).
            super.setSize(
                if (width <= 0) viewSize?.width ?: 0 else width,
                if (height <= 0) viewSize?.height ?: 0 else height
            )
            return
        }
        super.setSize(width, height)
    }
}
