package com.didi.sdk.messagecenter.model;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A message delivered on a long-connection topic: the raw bytes and, when the subclass names a
 * protobuf type, the decoded message.
 */
public class BaseMessage<T extends Message> {
    public byte[] raw;
    public T msg;

    /**
     * Keeps the bytes and decodes them into the protobuf type the subclass names.
     */
    @SuppressWarnings("unchecked")
    public void parse(byte[] data) {
        raw = data;
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (arg instanceof Class && arg != Message.class && Message.class.isAssignableFrom((Class<?>) arg)) {
            try {
                msg = (T) new Wire().parseFrom(data, (Class<Message>) arg);
            } catch (Exception e) {
                msg = null;
            }
        }
    }
}
