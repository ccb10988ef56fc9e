/*
 * Defines an immutable protocol buffer message on the Wire runtime that holds one GPS fix. It
 * carries position, altitude, speed, bearing and their accuracies, satellite counts,
 * dilution-of-precision values, per-satellite signal values, several timestamps, order fields and
 * a repeated list of NmeaInfo records. Each public field has a ProtoField annotation whose tag and
 * datatype set how it is encoded. A message is made either with the 25-argument constructor or by
 * filling the nested Builder with chained setters and calling build, which sends the builder's
 * fields through that same constructor and then attaches the builder to the message. equals and
 * hashCode cover all 25 fields, and the hash is cached in the inherited hashCode field after it is
 * first computed.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Every field is final, so a message does not change after construction; to get a changed message,
 * seed a Builder from it, adjust fields and build again.
 */
public final class GPSTraceInfo extends Message {
    /**
     * These are boxed default values for each field. The constructor does not apply them, so a
     * field left null in the builder stays null in the message.
     */
    public static final String DEFAULT_MORDERID = "";
    public static final String DEFAULT_MSATELLITEINFOS = "";
    public static final Double DEFAULT_MLAT = 0.0;
    /**
     * Several defaults are chained to an earlier constant instead of being written as literals, so
     * they share its value. DEFAULT_MLAT's 0.0 also sets DEFAULT_MLON and DEFAULT_MALTITUDE, and
     * changing it changes both.
     */
    public static final Double DEFAULT_MLON = GPSTraceInfo.DEFAULT_MLAT;
    public static final Double DEFAULT_MALTITUDE = GPSTraceInfo.DEFAULT_MLON;
    /**
     * Through the chain, DEFAULT_MACCURACY's 0.0f also becomes DEFAULT_MSPEED, DEFAULT_MBEARING,
     * the three dilution defaults and the three accuracy defaults, so edit this literal only if
     * all of them should move.
     */
    public static final Float DEFAULT_MACCURACY = 0.0f;
    public static final Float DEFAULT_MSPEED = GPSTraceInfo.DEFAULT_MACCURACY;
    /**
     * Likewise, this 0 reaches DEFAULT_MSATELLITENUMBER, DEFAULT_MUSEINFIXNUMBER,
     * DEFAULT_MHASEPHEMERISNUMBER and DEFAULT_MGPSSOURCE.
     */
    public static final Integer DEFAULT_MHASALMANACNUMBER = 0;
    public static final Integer DEFAULT_MSATELLITENUMBER = GPSTraceInfo.DEFAULT_MHASALMANACNUMBER;
    public static final Integer DEFAULT_MUSEINFIXNUMBER = GPSTraceInfo.DEFAULT_MSATELLITENUMBER;
    public static final Integer DEFAULT_MHASEPHEMERISNUMBER = GPSTraceInfo.DEFAULT_MUSEINFIXNUMBER;
    public static final Float DEFAULT_MBEARING = GPSTraceInfo.DEFAULT_MSPEED;
    /**
     * This 0L reaches DEFAULT_MLOCALTIMESTAMP and, through that, DEFAULT_MGPSTIMESTAMP.
     */
    public static final Long DEFAULT_MTIMESTAMP = 0L;
    public static final Long DEFAULT_MLOCALTIMESTAMP = GPSTraceInfo.DEFAULT_MTIMESTAMP;
    public static final Float DEFAULT_PDOP = GPSTraceInfo.DEFAULT_MBEARING;
    public static final Float DEFAULT_HDOP = GPSTraceInfo.DEFAULT_PDOP;
    public static final Float DEFAULT_VDOP = GPSTraceInfo.DEFAULT_HDOP;
    /**
     * Empty list defaults for the two repeated fields.
     */
    public static final List<Float> DEFAULT_SNR = Collections.emptyList();
    public static final List<NmeaInfo> DEFAULT_MNMEAINFO = Collections.emptyList();
    public static final Integer DEFAULT_MGPSSOURCE = GPSTraceInfo.DEFAULT_MHASEPHEMERISNUMBER;
    public static final Float DEFAULT_MVERTICALACCURACYMETERS = GPSTraceInfo.DEFAULT_VDOP;
    public static final Float DEFAULT_MBEARINGACCURACYDEGREES = GPSTraceInfo.DEFAULT_MVERTICALACCURACYMETERS;
    public static final Float DEFAULT_MSPEEDACCURACYMETERSPERSECOND = GPSTraceInfo.DEFAULT_MBEARINGACCURACYDEGREES;
    /**
     * This is the only default that is not zero or empty: order status defaults to -1.
     */
    public static final Integer DEFAULT_MORDERSTATUS = -1;
    public static final Long DEFAULT_MGPSTIMESTAMP = GPSTraceInfo.DEFAULT_MLOCALTIMESTAMP;
    /**
     * Tag numbers give each field its identity in the encoded bytes. Renumbering or reusing a tag
     * makes bytes encoded under the old numbering decode into the wrong field.
     */
    @ProtoField(tag = 1, type = Datatype.DOUBLE)
    public final Double mLat;
    @ProtoField(tag = 2, type = Datatype.DOUBLE)
    public final Double mLon;
    @ProtoField(tag = 3, type = Datatype.DOUBLE)
    public final Double mAltitude;
    @ProtoField(tag = 4, type = Datatype.FLOAT)
    public final Float mAccuracy;
    @ProtoField(tag = 5, type = Datatype.FLOAT)
    public final Float mSpeed;
    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer mHasAlmanacNumber;
    @ProtoField(tag = 7, type = Datatype.INT32)
    public final Integer mSatelliteNumber;
    @ProtoField(tag = 8, type = Datatype.INT32)
    public final Integer mUseInFixNumber;
    @ProtoField(tag = 9, type = Datatype.INT32)
    public final Integer mHasEphemerisNumber;
    @ProtoField(tag = 10, type = Datatype.FLOAT)
    public final Float mBearing;
    @ProtoField(tag = 11, type = Datatype.INT64)
    public final Long mTimeStamp;
    @ProtoField(tag = 12, type = Datatype.INT64)
    public final Long mLocalTimeStamp;
    @ProtoField(tag = 13, type = Datatype.FLOAT)
    public final Float pdop;
    @ProtoField(tag = 14, type = Datatype.FLOAT)
    public final Float hdop;
    @ProtoField(tag = 15, type = Datatype.FLOAT)
    public final Float vdop;
    /**
     * This repeated float field is held as a list, so element order counts for both equals and
     * hashCode.
     */
    @ProtoField(tag = 16, type = Datatype.FLOAT, label = Label.REPEATED)
    public final List<Float> snr;
    @ProtoField(tag = 17, type = Datatype.STRING)
    public final String mSatelliteInfos;
    @ProtoField(tag = 18, type = Datatype.STRING)
    public final String mOrderId;
    /**
     * messageType tells the runtime to decode each tag 19 entry as an NmeaInfo.
     */
    @ProtoField(tag = 19, label = Label.REPEATED, messageType = NmeaInfo.class)
    public final List<NmeaInfo> mNmeaInfo;
    @ProtoField(tag = 20, type = Datatype.INT32)
    public final Integer mGpsSource;
    @ProtoField(tag = 21, type = Datatype.FLOAT)
    public final Float mVerticalAccuracyMeters;
    @ProtoField(tag = 22, type = Datatype.FLOAT)
    public final Float mBearingAccuracyDegrees;
    @ProtoField(tag = 23, type = Datatype.FLOAT)
    public final Float mSpeedAccuracyMetersPerSecond;
    @ProtoField(tag = 24, type = Datatype.INT32)
    public final Integer mOrderStatus;
    @ProtoField(tag = 25, type = Datatype.INT64)
    public final Long mGPSTimeStamp;

    /**
     * Two messages are equal only when all 25 fields match, compared pair by pair through the
     * inherited two-argument equals helper. The same reference returns true at once, and an object
     * of another type returns false.
     */
    public boolean equals(Object object) {
        boolean equal = true;
        if (object == this) {
            return true;
        }
        if (!(object instanceof GPSTraceInfo)) {
            return false;
        }
        // The cast result is stored back into the Object-typed parameter, so each comparison below
        // still casts again; this does not change the outcome.
        object = (GPSTraceInfo)object;
        if (!this.equals(this.mLat, ((GPSTraceInfo)object).mLat) || !this.equals(this.mLon, ((GPSTraceInfo)object).mLon) || !this.equals(this.mAltitude, ((GPSTraceInfo)object).mAltitude) || !this.equals(this.mAccuracy, ((GPSTraceInfo)object).mAccuracy) || !this.equals(this.mSpeed, ((GPSTraceInfo)object).mSpeed) || !this.equals(this.mHasAlmanacNumber, ((GPSTraceInfo)object).mHasAlmanacNumber) || !this.equals(this.mSatelliteNumber, ((GPSTraceInfo)object).mSatelliteNumber) || !this.equals(this.mUseInFixNumber, ((GPSTraceInfo)object).mUseInFixNumber) || !this.equals(this.mHasEphemerisNumber, ((GPSTraceInfo)object).mHasEphemerisNumber) || !this.equals(this.mBearing, ((GPSTraceInfo)object).mBearing) || !this.equals(this.mTimeStamp, ((GPSTraceInfo)object).mTimeStamp) || !this.equals(this.mLocalTimeStamp, ((GPSTraceInfo)object).mLocalTimeStamp) || !this.equals(this.pdop, ((GPSTraceInfo)object).pdop) || !this.equals(this.hdop, ((GPSTraceInfo)object).hdop) || !this.equals(this.vdop, ((GPSTraceInfo)object).vdop) || !this.equals(this.snr, ((GPSTraceInfo)object).snr) || !this.equals(this.mSatelliteInfos, ((GPSTraceInfo)object).mSatelliteInfos) || !this.equals(this.mOrderId, ((GPSTraceInfo)object).mOrderId) || !this.equals(this.mNmeaInfo, ((GPSTraceInfo)object).mNmeaInfo) || !this.equals(this.mGpsSource, ((GPSTraceInfo)object).mGpsSource) || !this.equals(this.mVerticalAccuracyMeters, ((GPSTraceInfo)object).mVerticalAccuracyMeters) || !this.equals(this.mBearingAccuracyDegrees, ((GPSTraceInfo)object).mBearingAccuracyDegrees) || !this.equals(this.mSpeedAccuracyMetersPerSecond, ((GPSTraceInfo)object).mSpeedAccuracyMetersPerSecond) || !this.equals(this.mOrderStatus, ((GPSTraceInfo)object).mOrderStatus) || !this.equals(this.mGPSTimeStamp, ((GPSTraceInfo)object).mGPSTimeStamp)) {
            equal = false;
        }
        return equal;
    }

    /**
     * Combines the field hashes in tag order as h = (...((h1*37 + h2)*37 + h3)...)*37 + h25, with
     * int overflow wrapping around. A null scalar contributes 0 and a null list contributes 1.
     */
    public int hashCode() {
        int result;
        int part;
        int tmp;
        // The inherited hashCode field caches the result, and 0 means "not yet computed". A
        // message whose real hash is 0 is therefore recomputed on every call, which still gives
        // the same value because the fields are final.
        int acc = result = this.hashCode;
        if (result == 0) {
            // The temporaries acc, tmp and part swap roles from step to step, but the net effect
            // is the tag-order chain described above. Keep each field's term in its place, because
            // moving a term changes every resulting hash.
            tmp = this.mLat != null ? this.mLat.hashCode() : 0;
            acc = tmp * 37;
            tmp = this.mLon != null ? this.mLon.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            acc = this.mAltitude != null ? this.mAltitude.hashCode() : 0;
            acc = (tmp + acc) * 37;
            tmp = this.mAccuracy != null ? this.mAccuracy.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            part = this.mSpeed != null ? this.mSpeed.hashCode() : 0;
            acc = (tmp + part) * 37;
            tmp = this.mHasAlmanacNumber != null ? this.mHasAlmanacNumber.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            acc = this.mSatelliteNumber != null ? this.mSatelliteNumber.hashCode() : 0;
            acc = (tmp + acc) * 37;
            tmp = this.mUseInFixNumber != null ? this.mUseInFixNumber.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            acc = this.mHasEphemerisNumber != null ? this.mHasEphemerisNumber.hashCode() : 0;
            acc = (tmp + acc) * 37;
            tmp = this.mBearing != null ? this.mBearing.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            acc = this.mTimeStamp != null ? this.mTimeStamp.hashCode() : 0;
            acc = (tmp + acc) * 37;
            tmp = this.mLocalTimeStamp != null ? this.mLocalTimeStamp.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            acc = this.pdop != null ? this.pdop.hashCode() : 0;
            acc = (tmp + acc) * 37;
            tmp = this.hdop != null ? this.hdop.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            acc = this.vdop != null ? this.vdop.hashCode() : 0;
            // snr's term is computed here but added only two lines below, after vdop's, which
            // keeps it at tag 16's place in the chain. A null list counts as 1, not 0.
            part = this.snr != null ? this.snr.hashCode() : 1;
            acc = (tmp + acc) * 37;
            tmp = this.mSatelliteInfos != null ? this.mSatelliteInfos.hashCode() : 0;
            // Adds snr (held in part), multiplies by 37, adds mSatelliteInfos (held in tmp) and
            // multiplies by 37 again.
            tmp = ((acc + part) * 37 + tmp) * 37;
            part = this.mOrderId != null ? this.mOrderId.hashCode() : 0;
            part = (tmp + part) * 37;
            acc = this.mNmeaInfo != null ? this.mNmeaInfo.hashCode() : 1;
            acc = (part + acc) * 37;
            tmp = this.mGpsSource != null ? this.mGpsSource.hashCode() : 0;
            tmp = (acc + tmp) * 37;
            acc = this.mVerticalAccuracyMeters != null ? this.mVerticalAccuracyMeters.hashCode() : 0;
            part = (tmp + acc) * 37;
            acc = this.mBearingAccuracyDegrees != null ? this.mBearingAccuracyDegrees.hashCode() : 0;
            tmp = (part + acc) * 37;
            acc = this.mSpeedAccuracyMetersPerSecond != null ? this.mSpeedAccuracyMetersPerSecond.hashCode() : 0;
            acc = (tmp + acc) * 37;
            tmp = this.mOrderStatus != null ? this.mOrderStatus.hashCode() : 0;
            // The last field, mGPSTimeStamp, is added with no trailing multiply. The total is then
            // stored in the cache and returned.
            result = tmp = ((acc + tmp) * 37 + (this.mGPSTimeStamp != null ? this.mGPSTimeStamp.hashCode() : 0));
            this.hashCode = tmp;
        }
        return result;
    }

    /**
     * Stores each argument as given, with no defaults applied and no checks. The parameters are
     * positional and many share a type (pdop, hdop and vdop are all Float), so a swapped argument
     * still compiles and silently lands in the wrong field.
     */
    public GPSTraceInfo(Double mLat, Double mLon, Double mAltitude, Float mAccuracy, Float mSpeed, Integer mHasAlmanacNumber, Integer mSatelliteNumber, Integer mUseInFixNumber, Integer mHasEphemerisNumber, Float mBearing, Long mTimeStamp, Long mLocalTimeStamp, Float pdop, Float hdop, Float vdop, List<Float> list, String mSatelliteInfos, String mOrderId, List<NmeaInfo> list2, Integer mGpsSource, Float mVerticalAccuracyMeters, Float mBearingAccuracyDegrees, Float mSpeedAccuracyMetersPerSecond, Integer mOrderStatus, Long mGPSTimeStamp) {
        this.mLat = mLat;
        this.mLon = mLon;
        this.mAltitude = mAltitude;
        this.mAccuracy = mAccuracy;
        this.mSpeed = mSpeed;
        this.mHasAlmanacNumber = mHasAlmanacNumber;
        this.mSatelliteNumber = mSatelliteNumber;
        this.mUseInFixNumber = mUseInFixNumber;
        this.mHasEphemerisNumber = mHasEphemerisNumber;
        this.mBearing = mBearing;
        this.mTimeStamp = mTimeStamp;
        this.mLocalTimeStamp = mLocalTimeStamp;
        this.pdop = pdop;
        this.hdop = hdop;
        this.vdop = vdop;
        // The two list fields go through immutableCopyOf, while the scalars are assigned directly.
        this.snr = GPSTraceInfo.immutableCopyOf(list);
        this.mSatelliteInfos = mSatelliteInfos;
        this.mOrderId = mOrderId;
        this.mNmeaInfo = GPSTraceInfo.immutableCopyOf(list2);
        this.mGpsSource = mGpsSource;
        this.mVerticalAccuracyMeters = mVerticalAccuracyMeters;
        this.mBearingAccuracyDegrees = mBearingAccuracyDegrees;
        this.mSpeedAccuracyMetersPerSecond = mSpeedAccuracyMetersPerSecond;
        this.mOrderStatus = mOrderStatus;
        this.mGPSTimeStamp = mGPSTimeStamp;
    }

    /**
     * Forwards the builder's fields in the public constructor's exact parameter order, then passes
     * the builder to the base class through setBuilder.
     */
    private GPSTraceInfo(Builder builder) {
        this(builder.mLat, builder.mLon, builder.mAltitude, builder.mAccuracy, builder.mSpeed, builder.mHasAlmanacNumber, builder.mSatelliteNumber, builder.mUseInFixNumber, builder.mHasEphemerisNumber, builder.mBearing, builder.mTimeStamp, builder.mLocalTimeStamp, builder.pdop, builder.hdop, builder.vdop, builder.snr, builder.mSatelliteInfos, builder.mOrderId, builder.mNmeaInfo, builder.mGpsSource, builder.mVerticalAccuracyMeters, builder.mBearingAccuracyDegrees, builder.mSpeedAccuracyMetersPerSecond, builder.mOrderStatus, builder.mGPSTimeStamp);
        this.setBuilder(builder);
    }

    /**
     * Mutable staging object whose setters return this so calls can be chained. build may be
     * called after any subset of setters, which leaves the remaining fields null. The order in
     * which fields are declared here differs from tag order and has no effect, because the
     * constructor call names each field.
     */
    public static final class Builder
    extends com.squareup.wire.Message.Builder<GPSTraceInfo> {
        public Double mAltitude;
        public Float mAccuracy;
        public String mOrderId;
        public Integer mGpsSource;
        public Long mTimeStamp;
        public Double mLon;
        public Float mBearingAccuracyDegrees;
        public Integer mOrderStatus;
        public String mSatelliteInfos;
        public Float mVerticalAccuracyMeters;
        public Float mSpeed;
        public Float mBearing;
        public Float pdop;
        public List<NmeaInfo> mNmeaInfo;
        public Long mLocalTimeStamp;
        public Integer mUseInFixNumber;
        public Long mGPSTimeStamp;
        public Integer mSatelliteNumber;
        public Float vdop;
        public Double mLat;
        public Float mSpeedAccuracyMetersPerSecond;
        public Integer mHasEphemerisNumber;
        public Integer mHasAlmanacNumber;
        public List<Float> snr;
        public Float hdop;

        public Builder hdop(Float hdop) {
            this.hdop = hdop;
            return this;
        }

        public Builder mAccuracy(Float mAccuracy) {
            this.mAccuracy = mAccuracy;
            return this;
        }

        public Builder mAltitude(Double mAltitude) {
            this.mAltitude = mAltitude;
            return this;
        }

        public Builder mBearing(Float mBearing) {
            this.mBearing = mBearing;
            return this;
        }

        public Builder mBearingAccuracyDegrees(Float mBearingAccuracyDegrees) {
            this.mBearingAccuracyDegrees = mBearingAccuracyDegrees;
            return this;
        }

        public Builder mGPSTimeStamp(Long mGPSTimeStamp) {
            this.mGPSTimeStamp = mGPSTimeStamp;
            return this;
        }

        public Builder mGpsSource(Integer mGpsSource) {
            this.mGpsSource = mGpsSource;
            return this;
        }

        public Builder mHasAlmanacNumber(Integer mHasAlmanacNumber) {
            this.mHasAlmanacNumber = mHasAlmanacNumber;
            return this;
        }

        public Builder mHasEphemerisNumber(Integer mHasEphemerisNumber) {
            this.mHasEphemerisNumber = mHasEphemerisNumber;
            return this;
        }

        public Builder mLat(Double mLat) {
            this.mLat = mLat;
            return this;
        }

        public Builder mLocalTimeStamp(Long mLocalTimeStamp) {
            this.mLocalTimeStamp = mLocalTimeStamp;
            return this;
        }

        public Builder mLon(Double mLon) {
            this.mLon = mLon;
            return this;
        }

        /**
         * Unlike the scalar setters, both list setters pass the list through checkForNulls before
         * storing it.
         */
        public Builder mNmeaInfo(List<NmeaInfo> list) {
            this.mNmeaInfo = Builder.checkForNulls(list);
            return this;
        }

        public Builder mOrderId(String mOrderId) {
            this.mOrderId = mOrderId;
            return this;
        }

        public Builder mOrderStatus(Integer mOrderStatus) {
            this.mOrderStatus = mOrderStatus;
            return this;
        }

        public Builder mSatelliteInfos(String mSatelliteInfos) {
            this.mSatelliteInfos = mSatelliteInfos;
            return this;
        }

        public Builder mSatelliteNumber(Integer mSatelliteNumber) {
            this.mSatelliteNumber = mSatelliteNumber;
            return this;
        }

        public Builder mSpeed(Float mSpeed) {
            this.mSpeed = mSpeed;
            return this;
        }

        public Builder mSpeedAccuracyMetersPerSecond(Float mSpeedAccuracyMetersPerSecond) {
            this.mSpeedAccuracyMetersPerSecond = mSpeedAccuracyMetersPerSecond;
            return this;
        }

        public Builder mTimeStamp(Long mTimeStamp) {
            this.mTimeStamp = mTimeStamp;
            return this;
        }

        public Builder mUseInFixNumber(Integer mUseInFixNumber) {
            this.mUseInFixNumber = mUseInFixNumber;
            return this;
        }

        public Builder mVerticalAccuracyMeters(Float mVerticalAccuracyMeters) {
            this.mVerticalAccuracyMeters = mVerticalAccuracyMeters;
            return this;
        }

        public Builder pdop(Float pdop) {
            this.pdop = pdop;
            return this;
        }

        public Builder snr(List<Float> list) {
            this.snr = Builder.checkForNulls(list);
            return this;
        }

        public Builder vdop(Float vdop) {
            this.vdop = vdop;
            return this;
        }

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message so a caller can change some fields and build
         * a new message. A null source reaches the super constructor and then leaves every field
         * here null.
         */
        public Builder(GPSTraceInfo info) {
            super(info);
            if (info == null) {
                return;
            }
            this.mLat = info.mLat;
            this.mLon = info.mLon;
            this.mAltitude = info.mAltitude;
            this.mAccuracy = info.mAccuracy;
            this.mSpeed = info.mSpeed;
            this.mHasAlmanacNumber = info.mHasAlmanacNumber;
            this.mSatelliteNumber = info.mSatelliteNumber;
            this.mUseInFixNumber = info.mUseInFixNumber;
            this.mHasEphemerisNumber = info.mHasEphemerisNumber;
            this.mBearing = info.mBearing;
            this.mTimeStamp = info.mTimeStamp;
            this.mLocalTimeStamp = info.mLocalTimeStamp;
            this.pdop = info.pdop;
            this.hdop = info.hdop;
            this.vdop = info.vdop;
            // Lists are taken through Message.copyOf, while scalars are assigned directly.
            this.snr = Message.copyOf(info.snr);
            this.mSatelliteInfos = info.mSatelliteInfos;
            this.mOrderId = info.mOrderId;
            this.mNmeaInfo = Message.copyOf(info.mNmeaInfo);
            this.mGpsSource = info.mGpsSource;
            this.mVerticalAccuracyMeters = info.mVerticalAccuracyMeters;
            this.mBearingAccuracyDegrees = info.mBearingAccuracyDegrees;
            this.mSpeedAccuracyMetersPerSecond = info.mSpeedAccuracyMetersPerSecond;
            this.mOrderStatus = info.mOrderStatus;
            this.mGPSTimeStamp = info.mGPSTimeStamp;
        }

        /**
         * Each call makes a new message from the builder's current fields, so one builder can
         * produce several messages if it is changed between calls.
         */
        public GPSTraceInfo build() {
            return new GPSTraceInfo(this);
        }
    }

}
