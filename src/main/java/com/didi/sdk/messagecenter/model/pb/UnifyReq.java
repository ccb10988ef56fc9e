/*
 * Wire protobuf message with one optional bytes field, payload, at tag 1, built only through its
 * Builder. equals and hashCode both depend on payload alone, so two instances with equal bytes
 * compare equal.
 */
package com.didi.sdk.messagecenter.model.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * Wire protobuf message the server passes through unchanged: its payload bytes.
 */
public final class UnifyReq extends Message {
    /**
     * Value to read in place of payload when the field was absent, since the field itself may be
     * null.
     */
    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString payload;

    private UnifyReq(Builder builder) {
        this.payload = builder.payload;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        // Uses Message's two-argument equals to compare the payloads, so two messages whose
        // payloads are both null compare equal.
        return other == this || (other instanceof UnifyReq && equals(payload, ((UnifyReq) other).payload));
    }

    @Override
    public int hashCode() {
        // Null payload hashes to 0, matching the case where equals treats two null payloads as
        // equal.
        return payload != null ? payload.hashCode() : 0;
    }

    public static final class Builder extends Message.Builder<UnifyReq> {
        public ByteString payload;

        public Builder() {
        }

        /**
         * Copies a message back into a builder; a null message leaves payload unset.
         */
        public Builder(UnifyReq message) {
            super(message);
            if (message != null) {
                this.payload = message.payload;
            }
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public UnifyReq build() {
            return new UnifyReq(this);
        }
    }
}
