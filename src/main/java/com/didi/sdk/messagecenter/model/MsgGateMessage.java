/*
 * Holds a MsgGate push: raw content bytes, msgId, msgType, msgSt, businessId, pullUrl and a Wire
 * message payload in msg. RAW subscribes to topic 0x1202 with a MsggateSDKReq payload.
 */
package com.didi.sdk.messagecenter.model;

import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.model.pb.MsggateSDKReq;
import com.squareup.wire.Message;

public class MsgGateMessage<T extends Message> extends PushMessage {

    public byte[] content;

    public long msgId;

    public int msgType;

    public int msgSt;

    public int businessId;

    public String pullUrl;

    public T msg;

    /**
     * 服务端透传的原始消息
     */
    @Subscriber(topicInt = 0x1202)
    public static class RAW extends BaseMessage<MsggateSDKReq> {}
}
