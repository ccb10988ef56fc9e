/*
 * Callback for the outcome of a send made through DPushManager. CallbackInfo carries the return
 * code, the message type and the trace id bytes it was constructed with.
 */
package com.didi.sdk.push.manager;

public interface PushCallback {

    class CallbackInfo {
        //发送返回的错误码
        public int retCode;
        public int msgType;
        //返回的traceid
        public byte[] seqId;

        public CallbackInfo(int retCode, int msgType, byte[] seqId) {
            this.retCode = retCode;
            this.msgType = msgType;
            this.seqId = seqId;
        }
    }

    void onRequest(CallbackInfo info);
}
