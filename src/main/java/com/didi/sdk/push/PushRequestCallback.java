/*
 * Callback that receives a CallbackInfo carrying a request's return code, message type and
 * sequence id as public mutable fields.
 */
package com.didi.sdk.push;

public interface PushRequestCallback {
    void onRequest(CallbackInfo callbackInfo);

    class CallbackInfo {
        public int retCode;
        public int msgType;
        public byte[] seqId;

        public CallbackInfo(int retCode, int msgType, byte[] seqId){
            this.retCode = retCode;
            this.msgType = msgType;
            this.seqId = seqId;
        }
    }
}
