/*
 * Immutable Wire protobuf request message whose fields are a route id, client identity strings,
 * option flags, nested points and status, and a list of extra route ids. Callers fill a
 * TrafficStatusReq.Builder through its chained setters and call build(), which checks the three
 * required fields and passes the builder to the private constructor. That constructor forwards
 * every builder field to the public all-fields constructor, which stores them and freezes the
 * optionalRouteIds list. The Builder copy constructor goes the other way, seeding a builder from
 * an existing message so it can be edited and rebuilt. equals compares every field, and hashCode
 * caches its result in an inherited field after computing it.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TrafficStatusReq extends Message {

    /**
     * Defaults for absent fields; the constructor never applies them, so an unset field stays null
     * in the message. Later constants reuse earlier ones only for their values: DEFAULT_IS_NAVI is
     * DEFAULT_ROLE and so 0, and DEFAULT_NEEDMJO chains back through DEFAULT_NONEEDRAINBOW to
     * DEFAULT_DEBUG_MODEL and so false.
     */
    public static final String DEFAULT_DIDIVERSION = "";
    public static final String DEFAULT_IMEI = "";
    public static final String DEFAULT_PHONENUM = "";
    public static final String DEFAULT_PROTOCOL = "";
    public static final String DEFAULT_ROUTEENGINETYPE = "";
    public static final String DEFAULT_SDKMAPTYPE = "";
    public static final String DEFAULT_TICKET = "";
    public static final String DEFAULT_TRACEID = "";
    public static final String DEFAULT_TRAVELID = "";
    public static final String DEFAULT_VERSION = "";
    public static final Long DEFAULT_ROUTEID = 0L;
    public static final Integer DEFAULT_ROLE = 0;
    public static final Integer DEFAULT_IS_NAVI = DEFAULT_ROLE;
    public static final Boolean DEFAULT_DEBUG_MODEL = false;
    public static final Boolean DEFAULT_SHOWEVENT = DEFAULT_DEBUG_MODEL;
    public static final Boolean DEFAULT_NEEDMISSION = DEFAULT_SHOWEVENT;
    public static final Boolean DEFAULT_NONEEDRAINBOW = DEFAULT_NEEDMISSION;
    public static final Integer DEFAULT_BIZTYPE = DEFAULT_IS_NAVI;
    public static final Integer DEFAULT_NGVERSION = DEFAULT_BIZTYPE;
    public static final Boolean DEFAULT_NEEDMJO = DEFAULT_NONEEDRAINBOW;
    /**
     * Collections.emptyList() is immutable and shared, so it can serve as the default for every
     * message without copying.
     */
    public static final List<Long> DEFAULT_OPTIONALROUTEIDS = Collections.emptyList();
    public static final Integer DEFAULT_PARKVERSION = DEFAULT_NGVERSION;
    public static final Long DEFAULT_PASSENGERID = DEFAULT_ROUTEID;

    /**
     * Declaration order does not follow tag order. Tags run 1 to 24, then 29 and 31, and tag 1
     * (routeId) is declared last. Serialization goes by the tag in each annotation, not by
     * position in the class.
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String sdkmaptype;

    /**
     * Required, together with ticket and routeId; build() rejects a builder in which any of the
     * three is null.
     */
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String version;

    @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
    public final String ticket;

    @ProtoField(tag = 5, type = Datatype.INT32)
    public final Integer role;

    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String phoneNum;

    @ProtoField(tag = 7, type = Datatype.STRING)
    public final String imei;

    @ProtoField(tag = 8, type = Datatype.STRING)
    public final String didiVersion;

    @ProtoField(tag = 9, type = Datatype.INT32)
    public final Integer is_navi;

    @ProtoField(tag = 10, type = Datatype.STRING)
    public final String routeEngineType;

    /**
     * No type is given, so the annotation's default applies and the field is treated as a nested
     * message; the same holds for status and openSdkInfo.
     */
    @ProtoField(tag = 11)
    public final DoublePoint passengerEndPoint;

    @ProtoField(tag = 12, type = Datatype.STRING)
    public final String protocol;

    @ProtoField(tag = 13, type = Datatype.BOOL)
    public final Boolean debug_model;

    @ProtoField(tag = 14)
    public final NaviStatus status;

    @ProtoField(tag = 15, type = Datatype.STRING)
    public final String travelId;

    @ProtoField(tag = 16, type = Datatype.BOOL)
    public final Boolean showEvent;

    @ProtoField(tag = 17, type = Datatype.STRING)
    public final String traceId;

    @ProtoField(tag = 18, type = Datatype.BOOL)
    public final Boolean needMission;

    @ProtoField(tag = 19, type = Datatype.BOOL)
    public final Boolean noNeedRainbow;

    @ProtoField(tag = 20, type = Datatype.INT32)
    public final Integer bizType;

    @ProtoField(tag = 21, type = Datatype.INT32)
    public final Integer ngVersion;

    @ProtoField(tag = 22, type = Datatype.BOOL)
    public final Boolean needMjo;

    /**
     * Repeated int64 field; the constructor stores an immutable copy, so later changes to the
     * caller's list do not reach the message.
     */
    @ProtoField(tag = 23, type = Datatype.INT64, label = Label.REPEATED)
    public final List<Long> optionalRouteIds;

    @ProtoField(tag = 24)
    public final OpenSdkInfo openSdkInfo;

    /**
     * Enum field at tag 29; tags 25 to 28 and 30 are not used by this message.
     */
    @ProtoField(tag = 29, type = Datatype.ENUM)
    public final enumOSType OS;

    /**
     * UINT64 on the wire but held in a signed Long, so values above Long.MAX_VALUE appear negative
     * here.
     */
    @ProtoField(tag = 31, type = Datatype.UINT64)
    public final Long passengerId;

    @ProtoField(tag = 1, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long routeId;

    /**
     * Used only by Builder.build(). It delegates all field values to the public constructor, then
     * hands the builder to the base class with setBuilder, so state the base builder holds (in
     * Wire, unknown fields) carries into the message.
     */
    private TrafficStatusReq(TrafficStatusReq.Builder builder) {
        this(builder.routeId, builder.sdkmaptype, builder.version, builder.ticket, builder.role, builder.phoneNum, builder.imei, builder.didiVersion, builder.is_navi, builder.routeEngineType, builder.passengerEndPoint, builder.protocol, builder.debug_model, builder.status, builder.travelId, builder.showEvent, builder.traceId, builder.needMission, builder.noNeedRainbow, builder.bizType, builder.ngVersion, builder.needMjo, builder.optionalRouteIds, builder.openSdkInfo, builder.OS, builder.passengerId);
        setBuilder(builder);
    }


    /**
     * Stores each argument as given, with no null checks and no defaults; only optionalRouteIds is
     * transformed, into an immutable copy. Calling this directly skips the required-field check
     * that build() performs.
     */
    public TrafficStatusReq(Long routeId, String sdkmaptype, String version, String ticket, Integer role, String phoneNum, String imei, String didiVersion, Integer is_navi, String routeEngineType, DoublePoint passengerEndPoint, String protocol, Boolean debug_model, NaviStatus status, String travelId, Boolean showEvent, String traceId, Boolean needMission, Boolean noNeedRainbow, Integer bizType, Integer ngVersion, Boolean needMjo, List<Long> optionalRouteIds, OpenSdkInfo openSdkInfo, enumOSType OS, Long passengerId) {
        this.routeId = routeId;
        this.sdkmaptype = sdkmaptype;
        this.version = version;
        this.ticket = ticket;
        this.role = role;
        this.phoneNum = phoneNum;
        this.imei = imei;
        this.didiVersion = didiVersion;
        this.is_navi = is_navi;
        this.routeEngineType = routeEngineType;
        this.passengerEndPoint = passengerEndPoint;
        this.protocol = protocol;
        this.debug_model = debug_model;
        this.status = status;
        this.travelId = travelId;
        this.showEvent = showEvent;
        this.traceId = traceId;
        this.needMission = needMission;
        this.noNeedRainbow = noNeedRainbow;
        this.bizType = bizType;
        this.ngVersion = ngVersion;
        this.needMjo = needMjo;
        this.optionalRouteIds = immutableCopyOf(optionalRouteIds);
        this.openSdkInfo = openSdkInfo;
        this.OS = OS;
        this.passengerId = passengerId;
    }

    /**
     * Mutable builder whose public fields mirror the message fields. Each setter assigns one field
     * and returns this so that calls chain, e.g. new
     * Builder().routeId(1L).version(v).ticket(t).build(). Fields can also be assigned directly,
     * which bypasses the null-element check in optionalRouteIds(...).
     */
    public static final class Builder extends Message.Builder<TrafficStatusReq> {
        public String didiVersion;
        public String imei;
        public Builder() {
        }

        public TrafficStatusReq.Builder bizType(Integer bizType) {
            this.bizType = bizType;
            return this;
        }

        /**
         * Seeds a builder from an existing message so a copy can be changed and rebuilt. A null
         * message leaves every field null, the same as the no-argument constructor.
         */
        public Builder(TrafficStatusReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.routeId = message.routeId;
            this.sdkmaptype = message.sdkmaptype;
            this.version = message.version;
            this.ticket = message.ticket;
            this.role = message.role;
            this.phoneNum = message.phoneNum;
            this.imei = message.imei;
            this.didiVersion = message.didiVersion;
            this.is_navi = message.is_navi;
            this.routeEngineType = message.routeEngineType;
            this.passengerEndPoint = message.passengerEndPoint;
            this.protocol = message.protocol;
            this.debug_model = message.debug_model;
            this.status = message.status;
            this.travelId = message.travelId;
            this.showEvent = message.showEvent;
            this.traceId = message.traceId;
            this.needMission = message.needMission;
            this.noNeedRainbow = message.noNeedRainbow;
            this.bizType = message.bizType;
            this.ngVersion = message.ngVersion;
            this.needMjo = message.needMjo;
            // Copies the list so that edits to the builder's list cannot reach the source
            // message's list.
            this.optionalRouteIds = copyOf(message.optionalRouteIds);
            this.openSdkInfo = message.openSdkInfo;
            this.OS = message.OS;
            this.passengerId = message.passengerId;
        }

        public TrafficStatusReq.Builder ticket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public TrafficStatusReq.Builder sdkmaptype(String sdkmaptype) {
            this.sdkmaptype = sdkmaptype;
            return this;
        }

        @Override
        public TrafficStatusReq build() {
            // Must run before construction: it fails when routeId, version or ticket is null,
            // since those fields are marked Label.REQUIRED.
            checkRequiredFields();
            return new TrafficStatusReq(this);
        }

        public TrafficStatusReq.Builder routeId(Long routeId) {
            this.routeId = routeId;
            return this;
        }

        public TrafficStatusReq.Builder noNeedRainbow(Boolean noNeedRainbow) {
            this.noNeedRainbow = noNeedRainbow;
            return this;
        }

        public TrafficStatusReq.Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public TrafficStatusReq.Builder protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        /**
         * Builder fields are interleaved with the setters; their position has no effect, and each
         * setter writes the field of the same name.
         */
        public Long passengerId;
        public TrafficStatusReq.Builder passengerId(Long passengerId) {
            this.passengerId = passengerId;
            return this;
        }

        public TrafficStatusReq.Builder needMjo(Boolean needMjo) {
            this.needMjo = needMjo;
            return this;
        }

        public DoublePoint passengerEndPoint;
        public String ticket;
        public String version;
        public OpenSdkInfo openSdkInfo;
        public Boolean noNeedRainbow;
        public TrafficStatusReq.Builder role(Integer role) {
            this.role = role;
            return this;
        }

        public TrafficStatusReq.Builder debug_model(Boolean debug_model) {
            this.debug_model = debug_model;
            return this;
        }

        public TrafficStatusReq.Builder version(String version) {
            this.version = version;
            return this;
        }

        public TrafficStatusReq.Builder didiVersion(String didiVersion) {
            this.didiVersion = didiVersion;
            return this;
        }

        public String traceId;
        public String travelId;
        public String sdkmaptype;
        public NaviStatus status;
        public TrafficStatusReq.Builder passengerEndPoint(DoublePoint passengerEndPoint) {
            this.passengerEndPoint = passengerEndPoint;
            return this;
        }

        public TrafficStatusReq.Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Integer bizType;
        public TrafficStatusReq.Builder ngVersion(Integer ngVersion) {
            this.ngVersion = ngVersion;
            return this;
        }

        public enumOSType OS;
        public Boolean debug_model;
        public TrafficStatusReq.Builder status(NaviStatus status) {
            this.status = status;
            return this;
        }

        public TrafficStatusReq.Builder OS(enumOSType OS) {
            this.OS = OS;
            return this;
        }

        public TrafficStatusReq.Builder is_navi(Integer is_navi) {
            this.is_navi = is_navi;
            return this;
        }

        public String protocol;
        public Integer ngVersion;
        public Integer role;
        public Long routeId;
        public Boolean needMjo;
        public List<Long> optionalRouteIds;
        public TrafficStatusReq.Builder needMission(Boolean needMission) {
            this.needMission = needMission;
            return this;
        }

        public String phoneNum;
        public Boolean needMission;
        public String routeEngineType;
        public TrafficStatusReq.Builder travelId(String travelId) {
            this.travelId = travelId;
            return this;
        }

        public TrafficStatusReq.Builder phoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public TrafficStatusReq.Builder showEvent(Boolean showEvent) {
            this.showEvent = showEvent;
            return this;
        }

        public TrafficStatusReq.Builder openSdkInfo(OpenSdkInfo openSdkInfo) {
            this.openSdkInfo = openSdkInfo;
            return this;
        }

        /**
         * Unlike the other setters, this one validates its input: checkForNulls rejects a list
         * that holds null elements.
         */
        public TrafficStatusReq.Builder optionalRouteIds(List<Long> optionalRouteIds) {
            this.optionalRouteIds = checkForNulls(optionalRouteIds);
            return this;
        }

        public Boolean showEvent;
        public Integer is_navi;
        public TrafficStatusReq.Builder routeEngineType(String routeEngineType) {
            this.routeEngineType = routeEngineType;
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The class is final, so instanceof admits only TrafficStatusReq instances; null also
        // fails here.
        if (!(o instanceof TrafficStatusReq)) {
            return false;
        }
        TrafficStatusReq o2 = (TrafficStatusReq) o;
        // Compares all 26 fields with the base class's two-argument equals helper and stops at the
        // first difference. Two messages built separately with the same field values are therefore
        // equal.
        return equals(routeId, o2.routeId) &&
                equals(sdkmaptype, o2.sdkmaptype) &&
                equals(version, o2.version) &&
                equals(ticket, o2.ticket) &&
                equals(role, o2.role) &&
                equals(phoneNum, o2.phoneNum) &&
                equals(imei, o2.imei) &&
                equals(didiVersion, o2.didiVersion) &&
                equals(is_navi, o2.is_navi) &&
                equals(routeEngineType, o2.routeEngineType) &&
                equals(passengerEndPoint, o2.passengerEndPoint) &&
                equals(protocol, o2.protocol) &&
                equals(debug_model, o2.debug_model) &&
                equals(status, o2.status) &&
                equals(travelId, o2.travelId) &&
                equals(showEvent, o2.showEvent) &&
                equals(traceId, o2.traceId) &&
                equals(needMission, o2.needMission) &&
                equals(noNeedRainbow, o2.noNeedRainbow) &&
                equals(bizType, o2.bizType) &&
                equals(ngVersion, o2.ngVersion) &&
                equals(needMjo, o2.needMjo) &&
                equals(optionalRouteIds, o2.optionalRouteIds) &&
                equals(openSdkInfo, o2.openSdkInfo) &&
                equals(OS, o2.OS) &&
                equals(passengerId, o2.passengerId);
    }


    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 means not yet computed. A message
        // whose hash really is 0 is recomputed on every call.
        int result = hashCode;
        if (result != 0) {
            return result;
        }
        // Folds the fields in declaration order with result * 37 + fieldHash, where a null field
        // counts as 0, except optionalRouteIds, which counts as 1. For example, routeId 1L (hash
        // 1) followed by a null sdkmaptype gives 1 * 37 + 0 = 37, which the next step multiplies
        // by 37 again. Int overflow wraps around, as Java arithmetic does.
        int hashCode = (((((((((((((((((((((((((routeId != null ? routeId.hashCode() : 0) * 37 + (sdkmaptype != null ? sdkmaptype.hashCode() : 0)) * 37 + (version != null ? version.hashCode() : 0)) * 37 + (ticket != null ? ticket.hashCode() : 0)) * 37 + (role != null ? role.hashCode() : 0)) * 37 + (phoneNum != null ? phoneNum.hashCode() : 0)) * 37 + (imei != null ? imei.hashCode() : 0)) * 37 + (didiVersion != null ? didiVersion.hashCode() : 0)) * 37 + (is_navi != null ? is_navi.hashCode() : 0)) * 37 + (routeEngineType != null ? routeEngineType.hashCode() : 0)) * 37 + (passengerEndPoint != null ? passengerEndPoint.hashCode() : 0)) * 37 + (protocol != null ? protocol.hashCode() : 0)) * 37 + (debug_model != null ? debug_model.hashCode() : 0)) * 37 + (status != null ? status.hashCode() : 0)) * 37 + (travelId != null ? travelId.hashCode() : 0)) * 37 + (showEvent != null ? showEvent.hashCode() : 0)) * 37 + (traceId != null ? traceId.hashCode() : 0)) * 37 + (needMission != null ? needMission.hashCode() : 0)) * 37 + (noNeedRainbow != null ? noNeedRainbow.hashCode() : 0)) * 37 + (bizType != null ? bizType.hashCode() : 0)) * 37 + (ngVersion != null ? ngVersion.hashCode() : 0)) * 37 + (needMjo != null ? needMjo.hashCode() : 0)) * 37 + (optionalRouteIds != null ? optionalRouteIds.hashCode() : 1)) * 37 + (openSdkInfo != null ? openSdkInfo.hashCode() : 0)) * 37 + (OS != null ? OS.hashCode() : 0)) * 37 + (passengerId != null ? passengerId.hashCode() : 0);
        // The local variable shadows the inherited field, so this.hashCode is needed to store the
        // cached value.
        this.hashCode = hashCode;
        return hashCode;
    }
}
