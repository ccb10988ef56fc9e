package com.didi.sdk.push;

/**
 * Receives what the engine reports: connection results go to the connection listeners, messages
 * to the listeners registered under their PushKey.
 */
class PushCallback {
    void onConnection(int retCode, int subCode, String extraMsg) {
        PushConnResult result = new PushConnResult();
        result.setRetCode(retCode);
        result.setSubCode(subCode);
        result.setExtraMsg(extraMsg);
        PushConnectionDispatcher.getInstance().notifyConnection(result);
    }

    void onMessage(boolean appMessage, int msgType, byte[] seqId, byte[] data) {
        PushKey key = appMessage ? PushKey.Creator.createAppPushMsgKey(msgType) : PushKey.Creator.createPushMsgKey(msgType);
        PushMsgResponse response = new PushMsgResponse.Builder().data(data).msgType(msgType).seqId(seqId).build();
        PushClient.dispatchMessage(key, response);
    }
}
