package com.didiglobal.rabbit.trans.pb

/**
 * Message types of the requests carried over the push channel.
 */
enum class PushMessageType(val value: Int) {
    kPushMessageTypeTransBackendRsp(1)
}
