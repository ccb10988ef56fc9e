package com.didi.sdk.push.manager;

/**
 * One pushed message: the topic it came under and its payload.
 */
public class DPushBody {
    private final String topic;
    private final byte[] data;

    public DPushBody(String topic, byte[] data) {
        this.topic = topic;
        this.data = data;
    }

    public String getTopic() {
        return topic;
    }

    public byte[] getData() {
        return data;
    }
}
