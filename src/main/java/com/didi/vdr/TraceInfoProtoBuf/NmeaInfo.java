/*
 * Defines a small immutable Wire protocol buffer message that pairs a 64-bit timestamp (tag 1)
 * with a text message (tag 2); GPSTraceInfo uses it as the element type of its repeated mNmeaInfo
 * field. A message is built directly or through the nested Builder, and equals and hashCode cover
 * both fields, with the hash cached after its first computation.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class NmeaInfo extends Message {
    public static final Long DEFAULT_MTIMESTAMP = 0L;
    public static final String DEFAULT_MMESSAGE = "";
    @ProtoField(tag=1, type=Datatype.INT64)
    public final Long mTimeStamp;
    @ProtoField(tag=2, type=Datatype.STRING)
    public final String mMessage;

    /**
     * Equal only when both fields match through the inherited null-aware helper.
     */
    public boolean equals(Object object) {
        boolean equal = true;
        if (object == this) {
            return true;
        }
        if (!(object instanceof NmeaInfo)) {
            return false;
        }
        object = (NmeaInfo)object;
        if (!this.equals(this.mTimeStamp, ((NmeaInfo)object).mTimeStamp) || !this.equals(this.mMessage, ((NmeaInfo)object).mMessage)) {
            equal = false;
        }
        return equal;
    }

    /**
     * The hash is mTimeStamp's hash times 37 plus mMessage's hash, with a null counting as 0. For
     * example, a timestamp of 2 and a null message give 2*37 + 0 = 74. A result of 0 is
     * indistinguishable from "not cached", so it is recomputed on every call.
     */
    public int hashCode() {
        int result;
        int partial;
        int current = result = this.hashCode;
        if (result == 0) {
            current = this.mTimeStamp != null ? this.mTimeStamp.hashCode() : 0;
            partial = current * 37;
            current = this.mMessage != null ? this.mMessage.hashCode() : 0;
            result = current = partial + current;
            this.hashCode = current;
        }
        return result;
    }

    public NmeaInfo(Long mTimeStamp, String mMessage) {
        this.mTimeStamp = mTimeStamp;
        this.mMessage = mMessage;
    }

    private NmeaInfo(Builder builder) {
        // Forwards the builder's fields in constructor order and attaches the builder through
        // setBuilder.
        this(builder.mTimeStamp, builder.mMessage);
        this.setBuilder(builder);
    }

    public static final class Builder
    extends com.squareup.wire.Message.Builder<NmeaInfo> {
        public String mMessage;
        public Long mTimeStamp;

        public Builder mMessage(String mMessage) {
            this.mMessage = mMessage;
            return this;
        }

        public Builder mTimeStamp(Long mTimeStamp) {
            this.mTimeStamp = mTimeStamp;
            return this;
        }

        public Builder() {
        }

        /**
         * Copies both fields from an existing message; a null source leaves both fields null.
         */
        public Builder(NmeaInfo nmeaInfo) {
            super(nmeaInfo);
            if (nmeaInfo == null) {
                return;
            }
            this.mTimeStamp = nmeaInfo.mTimeStamp;
            this.mMessage = nmeaInfo.mMessage;
        }

        public NmeaInfo build() {
            return new NmeaInfo(this);
        }
    }

}
