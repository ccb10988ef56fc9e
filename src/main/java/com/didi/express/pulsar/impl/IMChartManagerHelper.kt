package com.didi.express.pulsar.impl

import com.didi.beatles.im.access.IMEngine
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.util.CallBackUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.hummerx.comp.im.IMChartManager
import com.didi.hummerx.comp.im.bean.IMContext
import org.json.JSONObject

/**
 * Answers a page with the unread count of one chat: {"count": n}.
 */
object IMChartManagerHelper {

    @JvmStatic
    fun queryUnreadCount(imContext: IMContext?, callback: CallbackFunction?) {
        if (imContext == null) {
            CallBackUtil.onFail(JSONObject(), "没有会话信息", callback)
            return
        }
        val sessionId = IMChartManager.getInstance().getSessionId(imContext.peerId, imContext.productLine)
        IMEngine.getUnreadMessageCount(sessionId) { count ->
            val result = JSONObject()
            JSONUtil.put(result, "count", count)
            CallBackUtil.onSuccess(result, callback)
        }
    }
}
