/*
 * Wire protobuf message that pairs an INT64 timestamp (tag 1) with an INT32 mTunnelFlag (tag 2).
 * It is staged on its nested Builder, whose build() passes itself to a private constructor that
 * delegates to the two-field public one.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TunnelDataInfo extends Message {

    public static final Long DEFAULT_MTIMESTAMP = 0L;
    public static final Integer DEFAULT_MTUNNELFLAG = 0;
    /**
     * 时间戳
     */
    @ProtoField(
            tag = 1,
            type = Message.Datatype.INT64
    )
    public final Long mTimeStamp;
    /**
     * 隧道标志位
     */
    @ProtoField(
            tag = 2,
            type = Message.Datatype.INT32
    )
    public final Integer mTunnelFlag;

    /**
     * Both values are stored as given; null is accepted and nothing restricts mTunnelFlag to
     * particular values.
     */
    public TunnelDataInfo(Long timeStamp, Integer tunnelFlag) {
        this.mTimeStamp = timeStamp;
        this.mTunnelFlag = tunnelFlag;
    }

    private TunnelDataInfo(TunnelDataInfo.Builder builder) {
        this(builder.mTimeStamp, builder.mTunnelFlag);
        this.setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof TunnelDataInfo)) {
            return false;
        } else {
            TunnelDataInfo o = (TunnelDataInfo) obj;
            // The flag is compared only when the timestamps match; a null obj fails instanceof and
            // returns false.
            return !this.equals((Object) this.mTimeStamp, (Object) o.mTimeStamp) ? false : this.equals((Object) this.mTunnelFlag, (Object) o.mTunnelFlag);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            byte result1 = 0;
            // The hash is cached in the inherited hashCode field, with 0 meaning not computed. For
            // example, timestamp 10L and flag 0 give 10 * 37 + 0 = 370, while a null timestamp
            // with flag 1 gives 0 * 37 + 1 = 1. When both fields are null the hash is 0 and is
            // recomputed on each call.
            int result2 = (this.mTimeStamp != null ? this.mTimeStamp.hashCode() : 0) * 37;
            result = result2 + (this.mTunnelFlag != null ? this.mTunnelFlag.hashCode() : result1);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends Message.Builder<TunnelDataInfo> {

        public Long mTimeStamp;
        public Integer mTunnelFlag;

        public Builder() {
        }

        /**
         * With a null message both fields stay null.
         */
        public Builder(TunnelDataInfo message) {
            super(message);
            if (message != null) {
                this.mTimeStamp = message.mTimeStamp;
                this.mTunnelFlag = message.mTunnelFlag;
            }

        }

        public TunnelDataInfo.Builder mTimeStamp(Long timeStamp) {
            this.mTimeStamp = timeStamp;
            return this;
        }

        public TunnelDataInfo.Builder mTunnelFlag(Integer tunnelFlag) {
            this.mTunnelFlag = tunnelFlag;
            return this;
        }

        public TunnelDataInfo build() {
            return new TunnelDataInfo(this);
        }
    }
}
