package com.didiglobal.carrot.trans

import com.didi.sdk.push.PushMsgResponse
import com.didi.sdk.push.PushReceiveListener
import com.didiglobal.rabbit.bridge.TransSender

/**
 * Hands backend answers that came over the long connection to Rabbit.
 */
class RspListener(private val callback: TransSender.PushCallback, private val msgType: Int) : PushReceiveListener<PushMsgResponse> {
    override fun onReceive(response: PushMsgResponse) {
        callback.onPush(msgType, response.seqId ?: ByteArray(0), response.data ?: ByteArray(0))
    }
}
