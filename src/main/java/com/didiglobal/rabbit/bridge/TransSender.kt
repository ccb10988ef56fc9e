package com.didiglobal.rabbit.bridge

/**
 * A long connection (the push channel) requests can be sent over instead of http.
 */
interface TransSender {

    interface ConnectCallback {
        fun onConnected()
        fun onDisconnected()
    }

    interface PushCallback {
        /** A backend answer of msgType arrived. */
        fun onPush(msgType: Int, seqId: ByteArray, data: ByteArray)

        /** The channel acknowledged the request seqId. */
        fun onAck(seqId: ByteArray)
    }

    fun registerConnectCallback(callback: ConnectCallback)

    fun registerCallback(pushCallback: PushCallback)

    /** Sends data as message msgType; the result code of the channel (0 is sent). */
    fun sendRequest(msgType: Int, data: ByteArray, msgPriority: Int, seqIdOut: ByteArray, needAck: Boolean): Int

    fun getSenderType(): Int

    fun isAvailable(): Boolean

    fun isConnected(): Boolean

    fun getConnectAddress(): String
}
