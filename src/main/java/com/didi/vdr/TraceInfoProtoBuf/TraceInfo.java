/*
 * Top-level Wire protobuf message that gathers nine repeated fields, tags 1 to 9, each a list of
 * another message type, among them the SensorDataInfo, TunnelDataInfo and SlopeDataInfo defined
 * alongside it. It has no scalar fields: every field follows one pattern of an empty-list default,
 * a constructor that routes the list through Message.immutableCopyOf, and a Builder setter that
 * screens the list with checkForNulls. To create one, fill a Builder and call build(), whose
 * private constructor passes the builder's nine lists to the public constructor in tag order.
 * Equality and the cached hash cover all nine lists.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TraceInfo extends Message {

    /**
     * Every repeated field gets an immutable empty default from Collections.emptyList();
     * mNavDataInfo and mRTDInfo are lists like the rest despite their names.
     */
    public static final List<GPSTraceInfo> DEFAULT_MGPSTRACELIST = Collections.emptyList();
    public static final List<SensorDataInfo> DEFAULT_MSENSORDATAINFOLIST = Collections.emptyList();
    public static final List<TunnelDataInfo> DEFAULT_MTUNNELDATAINFOLIST = Collections.emptyList();
    public static final List<SlopeDataInfo> DEFAULT_MSLOPEDATAINFOLIST = Collections.emptyList();
    public static final List<CarTraceInfo> DEFAULT_MCARINFOLIST = Collections.emptyList();
    public static final List<YDNCarInfo> DEFAULT_MYDNCARINFOLIST = Collections.emptyList();
    public static final List<GnssMeasurementsInfo> DEFAULT_MGNSSMEASUREMENTSINFOLIST = Collections.emptyList();
    public static final List<NavDataInfo> DEFAULT_MNAVDATAINFO = Collections.emptyList();
    public static final List<RTDInfo> DEFAULT_MRTDINFO = Collections.emptyList();
    /**
     * gps数据集合
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = GPSTraceInfo.class,
            tag = 1
    )
    public final List<GPSTraceInfo> mGpsTraceList;
    /**
     * 传感器数据集合
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = SensorDataInfo.class,
            tag = 2
    )
    public final List<SensorDataInfo> mSensorDataInfoList;
    /**
     * 隧道点集合
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = TunnelDataInfo.class,
            tag = 3
    )
    public final List<TunnelDataInfo> mTunnelDataInfoList;
    /**
     * 平地、斜坡点集合
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = SlopeDataInfo.class,
            tag = 4
    )
    public final List<SlopeDataInfo> mSlopeDataInfoList;

    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = CarTraceInfo.class,
            tag = 5
    )
    public final List<CarTraceInfo> mCarInfoList;

    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = YDNCarInfo.class,
            tag = 6
    )
    public final List<YDNCarInfo> mYDNCarInfoList;
    /**
     * gnss 测量值集合
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = GnssMeasurementsInfo.class,
            tag = 7
    )
    public final List<GnssMeasurementsInfo> mGnssMeasurementsInfoList;
    /**
     * Nav数据集合
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = NavDataInfo.class,
            tag = 8
    )
    public final List<NavDataInfo> mNavDataInfo;
    /**
     * RTD数据集合
     */
    @ProtoField(
            label = Message.Label.REPEATED,
            messageType = RTDInfo.class,
            tag = 9
    )
    public final List<RTDInfo> mRTDInfo;

    /**
     * Takes the lists in tag order 1 to 9, and the private Builder constructor passes them in that
     * same order. Adding a field therefore means extending this parameter list, that call, equals,
     * hashCode and the Builder together.
     */
    public TraceInfo(List<GPSTraceInfo> gpsTraceList, List<SensorDataInfo> sensorDataInfoList, List<TunnelDataInfo> tunnelDataInfoList, List<SlopeDataInfo> slopeDataInfoList, List<CarTraceInfo> carInfoList, List<YDNCarInfo> ydnCarInfoList, List<GnssMeasurementsInfo> gnssMeasurementsInfoList, List<NavDataInfo> navDataInfo, List<RTDInfo> rtdInfo) {
        this.mGpsTraceList = Message.immutableCopyOf(gpsTraceList);
        this.mSensorDataInfoList = Message.immutableCopyOf(sensorDataInfoList);
        this.mTunnelDataInfoList = Message.immutableCopyOf(tunnelDataInfoList);
        this.mSlopeDataInfoList = Message.immutableCopyOf(slopeDataInfoList);
        this.mCarInfoList = Message.immutableCopyOf(carInfoList);
        this.mYDNCarInfoList = Message.immutableCopyOf(ydnCarInfoList);
        this.mGnssMeasurementsInfoList = Message.immutableCopyOf(gnssMeasurementsInfoList);
        this.mNavDataInfo = Message.immutableCopyOf(navDataInfo);
        this.mRTDInfo = Message.immutableCopyOf(rtdInfo);
    }

    private TraceInfo(TraceInfo.Builder builder) {
        // Any list left unset on the builder reaches the public constructor as null.
        this(builder.mGpsTraceList, builder.mSensorDataInfoList, builder.mTunnelDataInfoList, builder.mSlopeDataInfoList, builder.mCarInfoList, builder.mYDNCarInfoList, builder.mGnssMeasurementsInfoList, builder.mNavDataInfo, builder.mRTDInfo);
        this.setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof TraceInfo)) {
            return false;
        } else {
            TraceInfo o = (TraceInfo) obj;
            // Compares the nine lists in tag order and stops at the first mismatch; a null obj
            // fails the instanceof test and returns false.
            return !this.equals(this.mGpsTraceList, o.mGpsTraceList) ? false : (!this.equals(this.mSensorDataInfoList, o.mSensorDataInfoList) ? false : (!this.equals(this.mTunnelDataInfoList, o.mTunnelDataInfoList) ? false : (!this.equals(this.mSlopeDataInfoList, o.mSlopeDataInfoList) ? false : (!this.equals(this.mCarInfoList, o.mCarInfoList) ? false : (!this.equals(this.mYDNCarInfoList, o.mYDNCarInfoList) ? false : (!this.equals(this.mGnssMeasurementsInfoList, o.mGnssMeasurementsInfoList) ? false : (!this.equals(this.mNavDataInfo, o.mNavDataInfo) ? false : this.equals(this.mRTDInfo, o.mRTDInfo))))))));
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            byte result1 = 1;
            // Unlike the other messages here, a null list contributes 1 rather than 0. An empty
            // list also hashes to 1 under the List contract, so a null list and an empty list give
            // the same hash. With all nine lists empty, the running value is 37, 1406, 52059,
            // 1926220 and 71270177 after the first five steps. The sixth step passes the int
            // range, and Java wraps it silently. The result is cached in the inherited hashCode
            // field, with 0 meaning not yet computed.
            int result2 = (this.mGpsTraceList != null ? this.mGpsTraceList.hashCode() : 1) * 37;
            result2 = (result2 + (this.mSensorDataInfoList != null ? this.mSensorDataInfoList.hashCode() : 1)) * 37;
            result2 = (result2 + (this.mTunnelDataInfoList != null ? this.mTunnelDataInfoList.hashCode() : 1)) * 37;
            result2 = (result2 + (this.mSlopeDataInfoList != null ? this.mSlopeDataInfoList.hashCode() : 1)) * 37;
            result2 = (result2 + (this.mCarInfoList != null ? this.mCarInfoList.hashCode() : 1)) * 37;
            result2 = (result2 + (this.mYDNCarInfoList != null ? this.mYDNCarInfoList.hashCode() : 1)) * 37;
            result2 = (result2 + (this.mGnssMeasurementsInfoList != null ? this.mGnssMeasurementsInfoList.hashCode() : 1)) * 37;
            result2 = (result2 + (this.mNavDataInfo != null ? this.mNavDataInfo.hashCode() : 1)) * 37;
            result = result2 + (this.mRTDInfo != null ? this.mRTDInfo.hashCode() : result1);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * All nine public list fields start null. Assigning them directly skips the checkForNulls
     * screening that the setters apply.
     */
    public static final class Builder extends Message.Builder<TraceInfo> {

        public List<GPSTraceInfo> mGpsTraceList;
        public List<SensorDataInfo> mSensorDataInfoList;
        public List<TunnelDataInfo> mTunnelDataInfoList;
        public List<SlopeDataInfo> mSlopeDataInfoList;
        public List<CarTraceInfo> mCarInfoList;
        public List<YDNCarInfo> mYDNCarInfoList;
        public List<GnssMeasurementsInfo> mGnssMeasurementsInfoList;
        public List<NavDataInfo> mNavDataInfo;
        public List<RTDInfo> mRTDInfo;

        public Builder() {
        }

        /**
         * super(message) runs before the null check, and a null message leaves every list null.
         * Otherwise each list goes through Message.copyOf, the same handling
         * SensorDataInfo.Builder gives its repeated field.
         */
        public Builder(TraceInfo message) {
            super(message);
            if (message != null) {
                this.mGpsTraceList = Message.copyOf(message.mGpsTraceList);
                this.mSensorDataInfoList = Message.copyOf(message.mSensorDataInfoList);
                this.mTunnelDataInfoList = Message.copyOf(message.mTunnelDataInfoList);
                this.mSlopeDataInfoList = Message.copyOf(message.mSlopeDataInfoList);
                this.mCarInfoList = Message.copyOf(message.mCarInfoList);
                this.mYDNCarInfoList = Message.copyOf(message.mYDNCarInfoList);
                this.mGnssMeasurementsInfoList = Message.copyOf(message.mGnssMeasurementsInfoList);
                this.mNavDataInfo = Message.copyOf(message.mNavDataInfo);
                this.mRTDInfo = Message.copyOf(message.mRTDInfo);
            }
        }

        /**
         * Each setter stores the screened list and returns this so calls can chain. When a field
         * is set twice, the last call wins.
         */
        public TraceInfo.Builder mGpsTraceList(List<GPSTraceInfo> gpsTraceList) {
            this.mGpsTraceList = Message.Builder.checkForNulls(gpsTraceList);
            return this;
        }

        public TraceInfo.Builder mSensorDataInfoList(List<SensorDataInfo> sensorDataInfoList) {
            this.mSensorDataInfoList = Message.Builder.checkForNulls(sensorDataInfoList);
            return this;
        }

        public TraceInfo.Builder mTunnelDataInfoList(List<TunnelDataInfo> tunnelDataInfoList) {
            this.mTunnelDataInfoList = Message.Builder.checkForNulls(tunnelDataInfoList);
            return this;
        }

        public TraceInfo.Builder mSlopeDataInfoList(List<SlopeDataInfo> slopeDataInfoList) {
            this.mSlopeDataInfoList = Message.Builder.checkForNulls(slopeDataInfoList);
            return this;
        }

        public TraceInfo.Builder mCarInfoList(List<CarTraceInfo> carInfoList) {
            this.mCarInfoList = Message.Builder.checkForNulls(carInfoList);
            return this;
        }

        public TraceInfo.Builder mYDNCarInfoList(List<YDNCarInfo> ydnCarInfoList) {
            this.mYDNCarInfoList = Message.Builder.checkForNulls(ydnCarInfoList);
            return this;
        }

        public TraceInfo.Builder mGnssMeasurementsInfoList(List<GnssMeasurementsInfo> gnssMeasurementsInfoList) {
            this.mGnssMeasurementsInfoList = Message.Builder.checkForNulls(gnssMeasurementsInfoList);
            return this;
        }

        public TraceInfo.Builder mNavDataInfo(List<NavDataInfo> navDataInfo) {
            this.mNavDataInfo = Message.Builder.checkForNulls(navDataInfo);
            return this;
        }

        public TraceInfo.Builder mRTDInfo(List<RTDInfo> rtdInfo) {
            this.mRTDInfo = Message.Builder.checkForNulls(rtdInfo);
            return this;
        }

        /**
         * Each call builds a new TraceInfo from the builder's current lists, so the builder can be
         * reused after build().
         */
        public TraceInfo build() {
            return new TraceInfo(this);
        }
    }
}
