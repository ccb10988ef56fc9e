/*
 * Adapts the push client to the TransSender interface. The registration methods attach connection,
 * response and ack listeners that wrap the given callbacks, and sendRequest builds a PushRequest
 * and returns the client's own result. Registration swallows any Throwable from the push client,
 * so a failed registration silently leaves the callback unattached. Availability and the connect
 * address both read PushListener's static connected flag, while isConnected asks the client
 * directly.
 */
package com.didiglobal.carrot.trans

import com.didi.sdk.protobuf.MsgType
import com.didi.sdk.push.PushClient
import com.didi.sdk.push.PushKey
import com.didi.sdk.push.PushRequest
import com.didiglobal.rabbit.bridge.TransSender
import com.didiglobal.rabbit.trans.pb.PushMessageType

class TransSenderImpl: TransSender {

    override fun registerConnectCallback(callback: TransSender.ConnectCallback) {
        try {
            PushClient.getClient().registerConnectionListener(ConnectCallbackListener(callback))
        }catch (t: Throwable) {
        }

    }

    override fun registerCallback(pushCallback: TransSender.PushCallback) {
        try {
            // Backend responses arrive under an app-level push key and acks under a plain push
            // key, and both listeners feed the same callback.
            PushClient.getClient().registerMessageListener(PushKey.Creator.createAppPushMsgKey(PushMessageType.kPushMessageTypeTransBackendRsp.value), RspListener(pushCallback, PushMessageType.kPushMessageTypeTransBackendRsp.value))
            PushClient.getClient().registerMessageListener(PushKey.Creator.createPushMsgKey(MsgType.kMsgTypeTransRsp.value), AckListener(pushCallback))
        }catch (t: Throwable) {
        }
    }

    override fun sendRequest(msgType: Int, data: ByteArray, msgPriority: Int, seqIdOut: ByteArray, needAck: Boolean): Int {
        val pushRequestBuilder = PushRequest.Builder()
        pushRequestBuilder.msgType(msgType)
                .data(data)
                .priority(msgPriority)
                .seqIdOut(seqIdOut)
                .needResponse(needAck)
        return PushClient.getClient().sendRequest(pushRequestBuilder.build())
    }

    override fun getSenderType(): Int {
        return 0
    }

    override fun isAvailable(): Boolean {
        return PushListener.isConnected()
    }

    override fun isConnected(): Boolean {
        return try{
            PushClient.getClient().isConnected
        }catch (t: Throwable){
            false
        }
    }

    override fun getConnectAddress(): String {
        val pushClient = PushClient.getClient()
        // When not connected, the result is an empty string rather than ip:port.
        return if (PushListener.isConnected())
            pushClient.connectIp+":"+pushClient.connectPort
        else
            ""
    }
}
