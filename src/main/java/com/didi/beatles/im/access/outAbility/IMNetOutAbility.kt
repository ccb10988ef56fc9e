/*
 * Forwards a message-status report for a business, plugin and message to IMManager, passing every
 * argument through in order, with the outcome delivered through the callback.
 */
package com.didi.beatles.im.access.outAbility

import com.didi.beatles.im.access.callback.IMReportMessageStatusCallback
import com.didi.beatles.im.manager.IMManager

object IMNetOutAbility {
    fun reportMessageStatus(businessId: Int, pluginId: Int, msgId: Int, detailMap: Map<String, Any>, extraInfo: String?,callback: IMReportMessageStatusCallback){
        IMManager.getInstance().reportMessageStatus(
            businessId,
            pluginId,
            msgId,
            detailMap,
            extraInfo, callback
        )
    }
}
