package com.didiglobal.carrot.trans

import com.didi.sdk.push.PushMsgResponse
import com.didi.sdk.push.PushReceiveListener
import com.didiglobal.rabbit.bridge.TransSender

/**
 * Hands the long connection's acks of relayed requests to Rabbit.
 */
class AckListener(private val callback: TransSender.PushCallback) : PushReceiveListener<PushMsgResponse> {
    override fun onReceive(response: PushMsgResponse) {
        callback.onAck(response.seqId ?: ByteArray(0))
    }
}
