/*
 * Wire protobuf message that pairs an INT64 timestamp (tag 1) with a repeated list of nested
 * SensorData readings (tag 2), each reading holding an INT32 sensor type, an INT64 mTimeDt and
 * three FLOAT axis values under tags 1 to 5. Both message types are filled through a nested
 * Builder, whose chained setters stage values and whose build() hands the builder to a private
 * constructor that delegates to the public all-fields constructor. All message fields are final,
 * equality compares them one by one, and each hash is computed once and cached in the inherited
 * hashCode field.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class SensorDataInfo extends Message {

    /**
     * Collections.emptyList() returns an immutable list, so this shared default can't be added to
     * by any caller.
     */
    public static final List<SensorData> DEFAULT_MSENSORDATALIST = Collections.emptyList();
    public static final Long DEFAULT_MTIMESTAMP = 0L;
    /**
     * 时间戳
     */
    @ProtoField(
            tag = 1,
            type = Message.Datatype.INT64
    )
    public final Long mTimeStamp;
    /**
     * 传感器数据信息
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = SensorData.class,
            tag = 2
    )
    public final List<SensorData> mSensorDataList;

    public SensorDataInfo(Long timeStamp, List<SensorData> sensorDataList) {
        this.mTimeStamp = timeStamp;
        // Only the list goes through Message.immutableCopyOf; the Long is stored as given because
        // a Long is already immutable.
        this.mSensorDataList = Message.immutableCopyOf(sensorDataList);
    }

    private SensorDataInfo(SensorDataInfo.Builder builder) {
        // Delegating to the public constructor keeps the list handling in one place, and
        // setBuilder runs only after both final fields are assigned.
        this(builder.mTimeStamp, builder.mSensorDataList);
        this.setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SensorDataInfo)) {
            return false;
        } else {
            SensorDataInfo o = (SensorDataInfo) obj;
            // The timestamp is checked first and the list is compared only when timestamps match;
            // a null obj fails the instanceof test above and yields false.
            return !this.equals((Object) this.mTimeStamp, (Object) o.mTimeStamp) ? false : this.equals(this.mSensorDataList, o.mSensorDataList);
        }
    }

    public int hashCode() {
        // The inherited hashCode field acts as a cache in which 0 means not yet computed, so a
        // message whose hash works out to 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            byte result1 = 1;
            // A null timestamp contributes 0 and a null list contributes 1. Under the List
            // contract an empty list also hashes to 1, so mTimeStamp 0L with no readings gives 0 *
            // 37 + 1 = 1.
            int result2 = (this.mTimeStamp != null ? this.mTimeStamp.hashCode() : 0) * 37;
            result = result2 + (this.mSensorDataList != null ? this.mSensorDataList.hashCode() : result1);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Mutable staging object with public fields. Assigning mSensorDataList directly skips the
     * checkForNulls screening that its setter applies.
     */
    public static final class Builder extends Message.Builder<SensorDataInfo> {

        public Long mTimeStamp;
        public List<SensorData> mSensorDataList;

        public Builder() {
        }

        public Builder(SensorDataInfo message) {
            // super(message) runs before the null check; with a null message both fields stay
            // null, and a later build() passes those nulls to the constructor.
            super(message);
            if (message != null) {
                this.mTimeStamp = message.mTimeStamp;
                this.mSensorDataList = Message.copyOf(message.mSensorDataList);
            }

        }

        public SensorDataInfo.Builder mTimeStamp(Long timeStamp) {
            this.mTimeStamp = timeStamp;
            return this;
        }

        public SensorDataInfo.Builder mSensorDataList(List<SensorData> sensorDataList) {
            this.mSensorDataList = Message.Builder.checkForNulls(sensorDataList);
            return this;
        }

        public SensorDataInfo build() {
            // Each call makes a new SensorDataInfo from the builder's current fields, so one
            // builder can produce several messages.
            return new SensorDataInfo(this);
        }
    }

    public static final class SensorData extends Message {

        public static final Integer DEFAULT_MSENSORTYPE = 0;
        public static final Long DEFAULT_MTIMEDT = 0L;
        public static final Float DEFAULT_MXAXIS = 0.0F;
        /**
         * Static fields are initialised in textual order, so each axis default reads the one above
         * it after that one is set, and all three end up as the same 0.0F Float object. Moving one
         * of these lines above its source would leave it null.
         */
        public static final Float DEFAULT_MYAXIS = SensorData.DEFAULT_MXAXIS;
        public static final Float DEFAULT_MZAXIS = SensorData.DEFAULT_MYAXIS;

        @ProtoField(
                tag = 1,
                type = Message.Datatype.INT32
        )
        public final Integer mSensorType;

        @ProtoField(
                tag = 2,
                type = Message.Datatype.INT64
        )
        public final Long mTimeDt;
        /**
         * x轴数据
         */
        @ProtoField(
                tag = 3,
                type = Message.Datatype.FLOAT
        )
        public final Float mXaxis;

        @ProtoField(
                tag = 4,
                type = Message.Datatype.FLOAT
        )
        public final Float mYaxis;

        @ProtoField(
                tag = 5,
                type = Message.Datatype.FLOAT
        )
        public final Float mZaxis;

        /**
         * Stores all five boxed values as given, nulls included; no range or unit check is
         * applied.
         */
        public SensorData(Integer sensorType, Long timeDt, Float xaxis, Float yaxis, Float zaxis) {
            this.mSensorType = sensorType;
            this.mTimeDt = timeDt;
            this.mXaxis = xaxis;
            this.mYaxis = yaxis;
            this.mZaxis = zaxis;
        }

        private SensorData(SensorDataInfo.SensorData.Builder builder) {
            this(builder.mSensorType, builder.mTimeDt, builder.mXaxis, builder.mYaxis, builder.mZaxis);
            this.setBuilder(builder);
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof SensorDataInfo.SensorData)) {
                return false;
            } else {
                SensorDataInfo.SensorData o = (SensorDataInfo.SensorData) obj;
                // Walks the five fields in tag order and returns false at the first mismatch.
                return !this.equals((Object) this.mSensorType, (Object) o.mSensorType) ? false : (!this.equals((Object) this.mTimeDt, (Object) o.mTimeDt) ? false : (!this.equals((Object) this.mXaxis, (Object) o.mXaxis) ? false : (!this.equals((Object) this.mYaxis, (Object) o.mYaxis) ? false : this.equals((Object) this.mZaxis, (Object) o.mZaxis))));
            }
        }

        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                byte result1 = 0;
                // Each null field contributes 0, and the running total is multiplied by 37 after
                // every field but the last. For example, with mSensorType 1 and the rest null, the
                // steps give 37, 1369, 50653, 1874161 and finally 1874161; larger values overflow
                // int and wrap silently.
                int result2 = (this.mSensorType != null ? this.mSensorType.hashCode() : 0) * 37;
                result2 = (result2 + (this.mTimeDt != null ? this.mTimeDt.hashCode() : 0)) * 37;
                result2 = (result2 + (this.mXaxis != null ? this.mXaxis.hashCode() : 0)) * 37;
                result2 = (result2 + (this.mYaxis != null ? this.mYaxis.hashCode() : 0)) * 37;
                result = result2 + (this.mZaxis != null ? this.mZaxis.hashCode() : result1);
                this.hashCode = result;
            }

            return result;
        }

        public static final class Builder extends Message.Builder<SensorDataInfo.SensorData> {

            public Integer mSensorType;
            public Long mTimeDt;
            public Float mXaxis;
            public Float mYaxis;
            public Float mZaxis;

            public Builder() {
            }

            /**
             * Copies the five references from the message; with a null message every field stays
             * null.
             */
            public Builder(SensorDataInfo.SensorData message) {
                super(message);
                if (message != null) {
                    this.mSensorType = message.mSensorType;
                    this.mTimeDt = message.mTimeDt;
                    this.mXaxis = message.mXaxis;
                    this.mYaxis = message.mYaxis;
                    this.mZaxis = message.mZaxis;
                }

            }

            public SensorDataInfo.SensorData.Builder mSensorType(Integer sensorType) {
                this.mSensorType = sensorType;
                return this;
            }

            public SensorDataInfo.SensorData.Builder mTimeDt(Long timeDt) {
                this.mTimeDt = timeDt;
                return this;
            }

            public SensorDataInfo.SensorData.Builder mXaxis(Float xaxis) {
                this.mXaxis = xaxis;
                return this;
            }

            public SensorDataInfo.SensorData.Builder mYaxis(Float yaxis) {
                this.mYaxis = yaxis;
                return this;
            }

            public SensorDataInfo.SensorData.Builder mZaxis(Float zaxis) {
                this.mZaxis = zaxis;
                return this;
            }

            public SensorDataInfo.SensorData build() {
                return new SensorDataInfo.SensorData(this);
            }
        }
    }
}
