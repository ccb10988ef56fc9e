/*
 * Immutable Wire protobuf message for a response status: a required error number and an optional
 * text message. Builder.build() enforces the required errno, while the public constructor does
 * not. Equality compares both fields, and the hash is cached in the Message base class.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 返回信息: error number (0 is success) and its message.
 */
public final class RspMsg extends Message {

    /**
     * Fallbacks for readers; an unset errno stays null in the message rather than becoming 0.
     */
    public static final Integer DEFAULT_ERRNO = 0;
    public static final String DEFAULT_MSG = "";

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer errno;

    /**
     * Optional field, so build() succeeds without a msg.
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    public RspMsg(Integer errno, String msg) {
        this.errno = errno;
        this.msg = msg;
    }

    private RspMsg(Builder builder) {
        this(builder.errno, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof RspMsg)) {
            return false;
        }
        RspMsg o = (RspMsg) other;
        // Null-aware comparison of both fields.
        return equals(errno, o.errno) && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // 0 marks an uncached hash. For example, errno 0 with msg null hashes to 0, so the hash is
        // recomputed on each call with the same result.
        if (result == 0) {
            result = errno != null ? errno.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RspMsg> {

        public Integer errno;
        public String msg;

        public Builder() {
        }

        public Builder(RspMsg message) {
            super(message);
            if (message == null) {
                return;
            }
            this.errno = message.errno;
            this.msg = message.msg;
        }

        public Builder errno(Integer errno) {
            this.errno = errno;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public RspMsg build() {
            // Throws if errno is null.
            checkRequiredFields();
            return new RspMsg(this);
        }
    }
}
