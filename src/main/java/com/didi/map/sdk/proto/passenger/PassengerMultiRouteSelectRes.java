/*
 * Carries a result as an immutable Wire protobuf message: a required status code and message text,
 * plus an optional log id and an optional toast text. Values are collected in the nested Builder.
 * Its build call checks that the two required fields are set before the private constructor copies
 * all four in. Equality and the cached hash both walk the same four fields in tag order.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PassengerMultiRouteSelectRes extends Message {

    public static final String DEFAULT_MSG = "";

    public static final String DEFAULT_TOAST = "";

    public static final Integer DEFAULT_RET = 0;

    public static final Long DEFAULT_LOGID = 0L;

    /**
     * Tags 1 and 2 are REQUIRED, so build() rejects a builder that leaves ret or msg null, while
     * the public constructor accepts nulls without any check.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    /**
     * 返回信息
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.STRING)
    public final String msg;

    /**
     * 日志ID
     */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long logId;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String toast;

    public PassengerMultiRouteSelectRes(Integer ret, String msg, Long logId, String toast) {
        this.ret = ret;
        this.msg = msg;
        this.logId = logId;
        this.toast = toast;
    }

    private PassengerMultiRouteSelectRes(Builder builder) {
        this(builder.ret, builder.msg, builder.logId, builder.toast);
        // Hands the builder to the base Message so state held by the builder beyond these four
        // fields is carried into the new message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PassengerMultiRouteSelectRes)) {
            return false;
        }
        PassengerMultiRouteSelectRes o = (PassengerMultiRouteSelectRes) other;
        // Each field pair goes through Message's null-safe equals, so two messages with the same
        // fields left unset still compare equal.
        return equals(ret, o.ret)
                && equals(msg, o.msg)
                && equals(logId, o.logId)
                && equals(toast, o.toast);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, with 0 meaning not yet computed. A message
        // whose real hash is 0, such as one with all four fields null, is recomputed on every
        // call.
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            int result = 0;
            result = result * 37 + (ret != null ? ret.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (logId != null ? logId.hashCode() : 0);
            result = result * 37 + (toast != null ? toast.hashCode() : 0);
            this.hashCode = result;
            return result;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<PassengerMultiRouteSelectRes> {

        public Integer ret;

        public String msg;

        public Long logId;

        public String toast;

        public Builder() {
        }

        /**
         * A null message gives an empty builder. Otherwise all four values are copied, so one can
         * be changed and the rest kept before building again.
         */
        public Builder(PassengerMultiRouteSelectRes message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.msg = message.msg;
            this.logId = message.logId;
            this.toast = message.toast;
        }

        public Builder logId(Long logId) {
            this.logId = logId;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder toast(String toast) {
            this.toast = toast;
            return this;
        }

        @Override
        public PassengerMultiRouteSelectRes build() {
            // Throws when ret or msg is still null, before any message is created.
            checkRequiredFields();
            return new PassengerMultiRouteSelectRes(this);
        }
    }
}
