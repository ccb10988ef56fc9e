package com.didi.onehybrid.business.defaultimpl

import com.didi.onehybrid.container.UpdateUIHandler
import com.didi.onehybrid.util.log.FusionLog

/**
 * Used when the business gives no handler: requests are logged and otherwise ignored.
 */
class DefaultUpdateUIHandler : UpdateUIHandler {
    override fun updateUI(target: String?, vararg params: Any?) {
        FusionLog.logWithTag("DefaultUpdateUIHandler", "no handler for $target")
    }
}
