/*
 * Holds a unified push: id, expireTime, media, level, msgType, msgId, raw body and a Serializable
 * payload in msg. RAW subscribes to topic 0x21 with a UnifyReq payload.
 */
package com.didi.sdk.messagecenter.model;

import com.didi.sdk.messagecenter.annotations.Subscriber;
import com.didi.sdk.messagecenter.model.pb.UnifyReq;

import java.io.Serializable;

public class UnifyMessage<T extends Serializable> extends PushMessage {

    public int id;

    public int expireTime;

    public String media;

    public String level;

    public String msgType;

    public String msgId;

    public String body;

    public T msg;

    /**
     * 服务端透传的原始消息
     */
    @Subscriber(topicInt = 0x21)
    public static class RAW extends BaseMessage<UnifyReq> {}
}
