/*
 * Wire protobuf message holding an INT64 timestamp (tag 1) and an INT32 mSlopeStatus (tag 2). It
 * is staged on its nested Builder, whose build() hands itself to a private constructor that
 * delegates to the two-field public one.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SlopeDataInfo extends Message {

    public static final Long DEFAULT_MTIMESTAMP = 0L;
    public static final Integer DEFAULT_MSLOPESTATUS = 0;
    /**
     * 时间戳
     */
    @ProtoField(
            tag = 1,
            type = Message.Datatype.INT64
    )
    public final Long mTimeStamp;
    /**
     * 平地斜坡标志位
     */
    @ProtoField(
            tag = 2,
            type = Message.Datatype.INT32
    )
    public final Integer mSlopeStatus;

    /**
     * Both values are stored as given; null is accepted and no check limits mSlopeStatus to
     * particular values.
     */
    public SlopeDataInfo(Long timeStamp, Integer slopeStatus) {
        this.mTimeStamp = timeStamp;
        this.mSlopeStatus = slopeStatus;
    }

    private SlopeDataInfo(SlopeDataInfo.Builder builder) {
        this(builder.mTimeStamp, builder.mSlopeStatus);
        this.setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SlopeDataInfo)) {
            return false;
        } else {
            SlopeDataInfo o = (SlopeDataInfo) obj;
            // mSlopeStatus is compared only when the timestamps match; a null obj fails instanceof
            // and returns false.
            return !this.equals((Object) this.mTimeStamp, (Object) o.mTimeStamp) ? false : this.equals((Object) this.mSlopeStatus, (Object) o.mSlopeStatus);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            byte result1 = 0;
            // The hash is cached in the inherited hashCode field, where 0 means not computed. For
            // example, timestamp 5L and status 2 give 5 * 37 + 2 = 187. When both fields are null
            // the result is 0, so it is recomputed on every call.
            int result2 = (this.mTimeStamp != null ? this.mTimeStamp.hashCode() : 0) * 37;
            result = result2 + (this.mSlopeStatus != null ? this.mSlopeStatus.hashCode() : result1);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<SlopeDataInfo> {

        public Long mTimeStamp;
        public Integer mSlopeStatus;

        public Builder() {
        }

        /**
         * With a null message both fields stay null.
         */
        public Builder(SlopeDataInfo message) {
            super(message);
            if (message != null) {
                this.mTimeStamp = message.mTimeStamp;
                this.mSlopeStatus = message.mSlopeStatus;
            }

        }

        public SlopeDataInfo.Builder mTimeStamp(Long timeStamp) {
            this.mTimeStamp = timeStamp;
            return this;
        }

        public SlopeDataInfo.Builder mSlopeStatus(Integer slopeStatus) {
            this.mSlopeStatus = slopeStatus;
            return this;
        }

        public SlopeDataInfo build() {
            return new SlopeDataInfo(this);
        }
    }
}
