/*
 * Gives outside callers entry points for sending messages. Text and image messages go through
 * IMManager, while plugin messages and text that is not stored in the database go to the host
 * loader under string command names. None of these methods checks its arguments or returns a
 * result.
 */
package com.didi.beatles.im.access.outAbility

import com.didi.beatles.im.access.callback.IMAccessSendMessageCallback
import com.didi.beatles.im.manager.IMManager
import com.didi.beatles.im.module.entity.IMBusinessParam
import com.didi.beatles.im.protocol.host.IMHostLoader
import com.didi.beatles.im.protocol.model.IMPluginMsgWrapper

object IMSendOutAbility {
    fun sendTextMessage(businessParam: IMBusinessParam?, text: String?, sourceIfFromChat: Int, type: Int, extra: Any?, imAccessSendMessageCallback: IMAccessSendMessageCallback?){
        // IMManager takes sourceIfFromChat before text, so the argument order differs from this
        // method's own parameters.
        IMManager.getInstance()
            .sendTextMessage(businessParam, sourceIfFromChat, text, type, extra, imAccessSendMessageCallback)
    }

    fun sendImageMessage(businessParam: IMBusinessParam?, imageUrl: String?, sourceIfFromChat: Int, imAccessSendMessageCallback: IMAccessSendMessageCallback?){
        // The image send fixes the second argument to 0 and the fifth to null.
        IMManager.getInstance()
            .sendImageMessage(businessParam, 0, imageUrl, sourceIfFromChat, null, imAccessSendMessageCallback)
    }

    fun sendPluginMessage(businessId: Int , pluginMsgWrapper: IMPluginMsgWrapper){
        IMHostLoader.getHost().invoke("send_plugin_message", businessId, pluginMsgWrapper)
    }

    fun sendTextMessageNotInsertDb(content: String, sentTime: Long, extra: Any, callback: IMAccessSendMessageCallback){
        IMHostLoader.getHost().invoke("send_text_message_not_insert_db", content, sentTime, extra, callback)
    }

}
