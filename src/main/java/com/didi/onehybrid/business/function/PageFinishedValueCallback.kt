/*
 * A value callback that ignores the string it receives and, on any result, refreshes the engine's
 * app runtime info from the default runtime-info singleton.
 */
package com.didi.onehybrid.business.function

import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.api.wrapper.IValueCallback
import com.didi.onehybrid.business.defaultimpl.DefaultAppRuntimeInfoDelegate

class PageFinishedValueCallback : IValueCallback<String> {

    /**
     * The tag is the literal text "null", not a null reference.
     */
    override fun getTag(): Any? = "null"


    override fun onReceiveValue(pageFinishedRet: String?) {
        FusionEngine.updateAppRuntimeInfo(DefaultAppRuntimeInfoDelegate.Companion.getInstance())
    }
}
