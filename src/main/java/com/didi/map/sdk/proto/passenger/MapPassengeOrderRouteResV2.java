/*
 * Defines an immutable Wire protocol-buffer message for a route response with 27 tagged fields: a
 * required status code and text, lists of RouteDetail and RouteMsg entries, route and group ids,
 * driver position data, raw byte payloads, and toast display data. Instances are normally made
 * through the nested Builder. Its build() checks that both REQUIRED fields are set, then hands
 * every builder field to the public constructor, which freezes the two list fields with
 * immutableCopyOf. Fields left unset stay null and do not take the DEFAULT_ constants. equals
 * compares all 27 fields, and hashCode folds them with a factor of 37 and caches the result.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 乘客订单路线返回结构（V2）
 */
public final class MapPassengeOrderRouteResV2 extends Message {

    /**
     * The DEFAULT_ constants are never assigned by the constructor or the Builder, so a field that
     * was not set stays null. Code that reads a field must pair it with its constant to get the
     * documented fallback, for example drvGeoIndex with -1.
     */
    public static final String DEFAULT_CHOOSESRCPOIMSG = "";
    public static final String DEFAULT_DEBUGMSG = "";
    public static final String DEFAULT_INHERITFAILEDTIPS = "";
    public static final String DEFAULT_MSG = "";
    public static final String DEFAULT_ROUTEENGINETYPE = "";
    public static final String DEFAULT_SELECTCARDIMG = "";
    public static final String DEFAULT_TOASTMSG = "";

    /**
     * Several constants below are initialised from earlier ones, not from literals. They share the
     * same boxed Integer 0, Long 0L or ByteString.EMPTY object, so reordering these lines could
     * make a constant read a not-yet-initialised null.
     */
    public static final Integer DEFAULT_RET = 0;
    /**
     * Collections.emptyList() is immutable. A caller that takes this default and tries to add to
     * it gets UnsupportedOperationException.
     */
    public static final List<RouteDetail> DEFAULT_ROUTEDETAILLIST = Collections.emptyList();
    public static final Long DEFAULT_CURROUTEID = 0L;
    /**
     * This is the only numeric default that is not zero. Because -1 is a negative INT32, protobuf
     * varint encoding writes it as ten bytes when it is sent explicitly.
     */
    public static final Integer DEFAULT_DRVGEOINDEX = -1;
    /**
     * Aliases DEFAULT_RET, so the value is Integer 0.
     */
    public static final Integer DEFAULT_DRVGEODISTANCEM = DEFAULT_RET;
    /**
     * Aliases DEFAULT_CURROUTEID, so the value is Long 0L.
     */
    public static final Long DEFAULT_DRVLOCTIMESTAMP = DEFAULT_CURROUTEID;
    /**
     * Chains through DEFAULT_DRVGEODISTANCEM to DEFAULT_RET, so the value is Integer 0.
     */
    public static final Integer DEFAULT_DIRECTION = DEFAULT_DRVGEODISTANCEM;
    /**
     * Chains back to DEFAULT_CURROUTEID, so the value is Long 0L.
     */
    public static final Long DEFAULT_LOGID = DEFAULT_DRVLOCTIMESTAMP;
    public static final List<RouteMsg> DEFAULT_NAVIMSGS = Collections.emptyList();
    /**
     * ByteString.EMPTY is the zero-length byte string from okio. The later ByteString defaults
     * alias this one.
     */
    public static final ByteString DEFAULT_GUIDEPOINTCOPYWRITING = ByteString.EMPTY;
    /**
     * Chains back to DEFAULT_CURROUTEID, so the value is Long 0L.
     */
    public static final Long DEFAULT_TRAFFICVERSION = DEFAULT_LOGID;
    /**
     * Chains back to DEFAULT_RET, so the value is Integer 0.
     */
    public static final Integer DEFAULT_GPBUBBLEFROMTYPE = DEFAULT_DIRECTION;
    /**
     * Chains back to DEFAULT_CURROUTEID, so the value is Long 0L.
     */
    public static final Long DEFAULT_ROUTEDBID = DEFAULT_TRAFFICVERSION;
    /**
     * Aliases DEFAULT_GUIDEPOINTCOPYWRITING, so the value is ByteString.EMPTY.
     */
    public static final ByteString DEFAULT_ROUTEENGINERESPACK = DEFAULT_GUIDEPOINTCOPYWRITING;
    /**
     * Chains back to DEFAULT_CURROUTEID, so the value is Long 0L.
     */
    public static final Long DEFAULT_GROUPID = DEFAULT_ROUTEDBID;
    public static final Boolean DEFAULT_ISSUPPORTMULTIPLEROUTE = Boolean.FALSE;
    /**
     * Chains back to DEFAULT_GUIDEPOINTCOPYWRITING, so the value is ByteString.EMPTY.
     */
    public static final ByteString DEFAULT_TRAFFICEVENT = DEFAULT_ROUTEENGINERESPACK;
    public static final ToastKind DEFAULT_TOASTKIND = ToastKind.UNKNOWN;

    /**
     * REQUIRED here, together with msg at tag 2, is what Builder.build() enforces through
     * checkRequiredFields. A builder missing either of the two cannot produce a message.
     */
    @ProtoField(label = REQUIRED, tag = 1, type = INT32)
    public final Integer ret;

    /**
     * The second REQUIRED field. A null msg makes build() fail, but the public constructor accepts
     * null without any check.
     */
    @ProtoField(label = REQUIRED, tag = 2, type = STRING)
    public final String msg;

    /**
     * 路线列表
     */
    @ProtoField(label = REPEATED, messageType = RouteDetail.class, tag = 3)
    public final List<RouteDetail> RouteDetailList;

    /**
     * 当前路线id
     */
    @ProtoField(tag = 4, type = INT64)
    public final Long curRouteId;

    /**
     * 司机位置对应路线形状点index，默认-1
     */
    @ProtoField(tag = 5, type = INT32)
    public final Integer drvGeoIndex;

    /**
     * 司机位置对应路线形状点距离，默认0
     */
    @ProtoField(tag = 6, type = INT32)
    public final Integer drvGeoDistanceM;

    /**
     * 算路时的司机点
     */
    @ProtoField(tag = 7)
    public final DoublePoint driverPoint;

    /**
     * drvLoc时间戳
     */
    @ProtoField(tag = 8, type = INT64)
    public final Long drvLocTimestamp;

    /**
     * 司机当前方向
     */
    @ProtoField(tag = 9, type = INT32)
    public final Integer direction;

    /**
     * 日志id
     */
    @ProtoField(tag = 10, type = UINT64)
    public final Long logId;
    /**
     * A repeated field of RouteMsg entries at tag 11. The constructor stores it as an immutable
     * copy, so it cannot be changed after construction.
     */
    @ProtoField(label = REPEATED, messageType = RouteMsg.class, tag = 11)
    public final List<RouteMsg> naviMsgs;
    /**
     * The value is carried as an opaque string. Nothing in this class parses or checks it.
     */
    @ProtoField(tag = 12, type = STRING)
    public final String routeEngineType;
    /**
     * A free-form string at tag 13, stored as given. It takes part in equals and hashCode like
     * every other field.
     */
    @ProtoField(tag = 13, type = STRING)
    public final String debugMsg;
    /**
     * Raw bytes at tag 14, kept as an okio ByteString. Any structure inside them is left to the
     * code that reads the field.
     */
    @ProtoField(tag = 14, type = BYTES)
    public final ByteString guidePointCopywriting;

    /**
     * 路况版本号
     */
    @ProtoField(tag = 15, type = INT64)
    public final Long trafficVersion;

    /**
     * 承接失败的文案提示
     */
    @ProtoField(tag = 16, type = STRING)
    public final String inheritFailedTips;

    /**
     * 起点选择信息
     */
    @ProtoField(tag = 17, type = STRING)
    public final String chooseSrcPoiMsg;

    /**
     * 气泡来源类型
     */
    @ProtoField(tag = 18, type = INT32)
    public final Integer gpBubbleFromType;

    /**
     * 当前路线在算路引擎中的id
     */
    @ProtoField(tag = 19, type = UINT64)
    public final Long routeDbId;

    /**
     * 算路引擎返回的路线原始数据
     */
    @ProtoField(tag = 20, type = BYTES)
    public final ByteString routeEngineResPack;
    /**
     * Declared INT64, whereas logId and routeDbId are UINT64. All three are held in a Java Long,
     * so an unsigned value above Long.MAX_VALUE in those two fields shows up here as negative.
     */
    @ProtoField(tag = 21, type = INT64)
    public final Long groupId;

    /**
     * 是否支持多路线
     */
    @ProtoField(tag = 22, type = BOOL)
    public final Boolean isSupportMultipleRoute;

    /**
     * 路况事件
     */
    @ProtoField(tag = 23, type = BYTES)
    public final ByteString trafficEvent;

    /**
     * 司机切换状态
     */
    @ProtoField(tag = 24)
    public final DriverSwitchStatus driverSwitchStatus;

    /**
     * 选择卡片图片
     */
    @ProtoField(tag = 25, type = STRING)
    public final String selectCardImg;

    /**
     * toast类型
     */
    @ProtoField(tag = 26, type = ENUM)
    public final ToastKind toastKind;

    /**
     * toast文案
     */
    @ProtoField(tag = 27, type = STRING)
    public final String toastMsg;

    /**
     * Assigns the 27 fields in tag order without checking REQUIRED fields. Only build() enforces
     * those, so calling this constructor directly can create a message with a null ret or msg.
     */
    public MapPassengeOrderRouteResV2(Integer ret, String msg, List<RouteDetail> RouteDetailList, Long curRouteId, Integer drvGeoIndex, Integer drvGeoDistanceM, DoublePoint driverPoint, Long drvLocTimestamp, Integer direction, Long logId, List<RouteMsg> naviMsgs, String routeEngineType, String debugMsg, ByteString guidePointCopywriting, Long trafficVersion, String inheritFailedTips, String chooseSrcPoiMsg, Integer gpBubbleFromType, Long routeDbId, ByteString routeEngineResPack, Long groupId, Boolean isSupportMultipleRoute, ByteString trafficEvent, DriverSwitchStatus driverSwitchStatus, String selectCardImg, ToastKind toastKind, String toastMsg){
        this.ret = ret;
        this.msg = msg;
        // immutableCopyOf gives the message its own unmodifiable list. Later changes to the
        // caller's list, or to a Builder's list, cannot reach this message.
        this.RouteDetailList = immutableCopyOf(RouteDetailList);
        this.curRouteId = curRouteId;
        this.drvGeoIndex = drvGeoIndex;
        this.drvGeoDistanceM = drvGeoDistanceM;
        this.driverPoint = driverPoint;
        this.drvLocTimestamp = drvLocTimestamp;
        this.direction = direction;
        this.logId = logId;
        // Freezes naviMsgs the same way as RouteDetailList. These two are the only repeated fields
        // in the message.
        this.naviMsgs = immutableCopyOf(naviMsgs);
        this.routeEngineType = routeEngineType;
        this.debugMsg = debugMsg;
        this.guidePointCopywriting = guidePointCopywriting;
        this.trafficVersion = trafficVersion;
        this.inheritFailedTips = inheritFailedTips;
        this.chooseSrcPoiMsg = chooseSrcPoiMsg;
        this.gpBubbleFromType = gpBubbleFromType;
        this.routeDbId = routeDbId;
        this.routeEngineResPack = routeEngineResPack;
        this.groupId = groupId;
        this.isSupportMultipleRoute = isSupportMultipleRoute;
        this.trafficEvent = trafficEvent;
        this.driverSwitchStatus = driverSwitchStatus;
        this.selectCardImg = selectCardImg;
        this.toastKind = toastKind;
        this.toastMsg = toastMsg;
    }

    /**
     * Used only by Builder.build(). It forwards all 27 builder fields to the public constructor in
     * declaration order, so the argument list must keep the same order as the constructor's
     * parameters.
     */
    private MapPassengeOrderRouteResV2(Builder builder) {
        this(builder.ret, builder.msg, builder.RouteDetailList, builder.curRouteId, builder.drvGeoIndex, builder.drvGeoDistanceM, builder.driverPoint, builder.drvLocTimestamp, builder.direction, builder.logId, builder.naviMsgs, builder.routeEngineType, builder.debugMsg, builder.guidePointCopywriting, builder.trafficVersion, builder.inheritFailedTips, builder.chooseSrcPoiMsg, builder.gpBubbleFromType, builder.routeDbId, builder.routeEngineResPack, builder.groupId, builder.isSupportMultipleRoute, builder.trafficEvent, builder.driverSwitchStatus, builder.selectCardImg, builder.toastKind, builder.toastMsg);
        // Passes the builder to Wire's Message so that builder state beyond the declared fields,
        // such as unknown fields, is carried into the built message.
        setBuilder(builder);
    }

    /**
     * Two messages are equal only if every one of the 27 fields matches. The checks stop at the
     * first field that differs.
     */
    @Override
    public boolean equals(Object obj) {
        // When the same object is passed in, this returns true right away without comparing any
        // fields.
        if (obj == this) {
            return true;
        } else {
            // Rejects null and any other type. A subclass cannot reach this branch because the
            // class is final.
            if (!(obj instanceof MapPassengeOrderRouteResV2)) {
                return false;
            }
            MapPassengeOrderRouteResV2 mapPassengeOrderRouteResV2 = (MapPassengeOrderRouteResV2) obj;
            // Uses Wire's static Message.equals(Object, Object), which treats two nulls as equal.
            // List fields compare element by element through List.equals, and the unknown fields
            // of the two messages are not compared.
            if (!equals(this.ret, mapPassengeOrderRouteResV2.ret) || !equals(this.msg, mapPassengeOrderRouteResV2.msg) || !equals(this.RouteDetailList, mapPassengeOrderRouteResV2.RouteDetailList) || !equals(this.curRouteId, mapPassengeOrderRouteResV2.curRouteId) || !equals(this.drvGeoIndex, mapPassengeOrderRouteResV2.drvGeoIndex) || !equals(this.drvGeoDistanceM, mapPassengeOrderRouteResV2.drvGeoDistanceM) || !equals(this.driverPoint, mapPassengeOrderRouteResV2.driverPoint) || !equals(this.drvLocTimestamp, mapPassengeOrderRouteResV2.drvLocTimestamp) || !equals(this.direction, mapPassengeOrderRouteResV2.direction) || !equals(this.logId, mapPassengeOrderRouteResV2.logId) || !equals(this.naviMsgs, mapPassengeOrderRouteResV2.naviMsgs) || !equals(this.routeEngineType, mapPassengeOrderRouteResV2.routeEngineType) || !equals(this.debugMsg, mapPassengeOrderRouteResV2.debugMsg) || !equals(this.guidePointCopywriting, mapPassengeOrderRouteResV2.guidePointCopywriting) || !equals(this.trafficVersion, mapPassengeOrderRouteResV2.trafficVersion) || !equals(this.inheritFailedTips, mapPassengeOrderRouteResV2.inheritFailedTips) || !equals(this.chooseSrcPoiMsg, mapPassengeOrderRouteResV2.chooseSrcPoiMsg) || !equals(this.gpBubbleFromType, mapPassengeOrderRouteResV2.gpBubbleFromType) || !equals(this.routeDbId, mapPassengeOrderRouteResV2.routeDbId) || !equals(this.routeEngineResPack, mapPassengeOrderRouteResV2.routeEngineResPack) || !equals(this.groupId, mapPassengeOrderRouteResV2.groupId) || !equals(this.isSupportMultipleRoute, mapPassengeOrderRouteResV2.isSupportMultipleRoute) || !equals(this.trafficEvent, mapPassengeOrderRouteResV2.trafficEvent) || !equals(this.driverSwitchStatus, mapPassengeOrderRouteResV2.driverSwitchStatus) || !equals(this.selectCardImg, mapPassengeOrderRouteResV2.selectCardImg) || !equals(this.toastKind, mapPassengeOrderRouteResV2.toastKind) || !equals(this.toastMsg, mapPassengeOrderRouteResV2.toastMsg)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Computes a 37-based rolling hash over all 27 fields in tag order and stores it in the
     * hashCode field inherited from Message. Later calls then reuse the stored value.
     */
    @Override
    public int hashCode() {
        // A value of 0 means the hash has not been computed yet. A message whose real hash is 0 is
        // therefore recomputed on every call, but it still returns the same result each time.
        int result = hashCode;
        if (result == 0) {
            Integer ret = this.ret;
            // The running total starts from ret alone. For example, ret = 1 gives 1 * 37 = 37, and
            // an empty msg then gives (37 + 0) * 37 = 1369.
            int hashCode2 = (ret != null ? ret.hashCode() : 0) * 37;
            String msg = this.msg;
            int hashCode3 = (hashCode2 + (msg != null ? msg.hashCode() : 0)) * 37;
            List<RouteDetail> routeDetailList = this.RouteDetailList;
            // A null repeated field contributes 1, while a null scalar field contributes 0. After
            // construction the list fields are never null, so this branch is reached only in
            // principle.
            int hashCode4 = (hashCode3 + (routeDetailList != null ? routeDetailList.hashCode() : 1)) * 37;
            Long curRouteId = this.curRouteId;
            int hashCode5 = (hashCode4 + (curRouteId != null ? curRouteId.hashCode() : 0)) * 37;
            Integer drvGeoIndex = this.drvGeoIndex;
            int hashCode6 = (hashCode5 + (drvGeoIndex != null ? drvGeoIndex.hashCode() : 0)) * 37;
            Integer drvGeoDistanceM = this.drvGeoDistanceM;
            int hashCode7 = (hashCode6 + (drvGeoDistanceM != null ? drvGeoDistanceM.hashCode() : 0)) * 37;
            DoublePoint driverPoint = this.driverPoint;
            int hashCode8 = (hashCode7 + (driverPoint != null ? driverPoint.hashCode() : 0)) * 37;
            Long drvLocTimestamp = this.drvLocTimestamp;
            int hashCode9 = (hashCode8 + (drvLocTimestamp != null ? drvLocTimestamp.hashCode() : 0)) * 37;
            Integer direction = this.direction;
            int hashCode10 = (hashCode9 + (direction != null ? direction.hashCode() : 0)) * 37;
            Long logId = this.logId;
            int hashCode11 = (hashCode10 + (logId != null ? logId.hashCode() : 0)) * 37;
            List<RouteMsg> naviMsgs = this.naviMsgs;
            int hashCode12 = (hashCode11 + (naviMsgs != null ? naviMsgs.hashCode() : 1)) * 37;
            String routeEngineType = this.routeEngineType;
            int hashCode13 = (hashCode12 + (routeEngineType != null ? routeEngineType.hashCode() : 0)) * 37;
            String debugMsg = this.debugMsg;
            int hashCode14 = (hashCode13 + (debugMsg != null ? debugMsg.hashCode() : 0)) * 37;
            ByteString guidePointCopywriting = this.guidePointCopywriting;
            int hashCode15 = (hashCode14 + (guidePointCopywriting != null ? guidePointCopywriting.hashCode() : 0)) * 37;
            Long trafficVersion = this.trafficVersion;
            int hashCode16 = (hashCode15 + (trafficVersion != null ? trafficVersion.hashCode() : 0)) * 37;
            String inheritFailedTips = this.inheritFailedTips;
            int hashCode17 = (hashCode16 + (inheritFailedTips != null ? inheritFailedTips.hashCode() : 0)) * 37;
            String chooseSrcPoiMsg = this.chooseSrcPoiMsg;
            int hashCode18 = (hashCode17 + (chooseSrcPoiMsg != null ? chooseSrcPoiMsg.hashCode() : 0)) * 37;
            Integer gpBubbleFromType = this.gpBubbleFromType;
            int hashCode19 = (hashCode18 + (gpBubbleFromType != null ? gpBubbleFromType.hashCode() : 0)) * 37;
            Long routeDbId = this.routeDbId;
            int hashCode20 = (hashCode19 + (routeDbId != null ? routeDbId.hashCode() : 0)) * 37;
            ByteString routeEngineResPack = this.routeEngineResPack;
            int hashCode21 = (hashCode20 + (routeEngineResPack != null ? routeEngineResPack.hashCode() : 0)) * 37;
            Long groupId = this.groupId;
            int hashCode22 = (hashCode21 + (groupId != null ? groupId.hashCode() : 0)) * 37;
            Boolean isSupportMultipleRoute = this.isSupportMultipleRoute;
            int hashCode23 = (hashCode22 + (isSupportMultipleRoute != null ? isSupportMultipleRoute.hashCode() : 0)) * 37;
            ByteString trafficEvent = this.trafficEvent;
            int hashCode24 = (hashCode23 + (trafficEvent != null ? trafficEvent.hashCode() : 0)) * 37;
            DriverSwitchStatus driverSwitchStatus = this.driverSwitchStatus;
            int hashCode25 = (hashCode24 + (driverSwitchStatus != null ? driverSwitchStatus.hashCode() : 0)) * 37;
            String selectCardImg = this.selectCardImg;
            int hashCode26 = (hashCode25 + (selectCardImg != null ? selectCardImg.hashCode() : 0)) * 37;
            ToastKind toastKind = this.toastKind;
            int hashCode27 = (hashCode26 + (toastKind != null ? toastKind.hashCode() : 0)) * 37;
            String toastMsg = this.toastMsg;
            // The last field is added without a final multiplication by 37. Integer overflow in
            // the running total simply wraps around, which Java int arithmetic allows.
            result = hashCode27 + (toastMsg != null ? toastMsg.hashCode() : 0);
            // Caching is safe to do without locking. Every field is final, so any thread that
            // computes the hash arrives at the same number.
            hashCode = result;
        }
        return result;
    }

    /**
     * A mutable collector for all 27 fields, each with a chainable setter. Nothing is validated
     * until build(), which checks the required fields and then creates the immutable message.
     */
    public static final class Builder extends Message.Builder<MapPassengeOrderRouteResV2> {
        public Integer ret;
        public String msg;
        public List<RouteDetail> RouteDetailList;
        public Long curRouteId;
        public Integer drvGeoIndex;
        public Integer drvGeoDistanceM;
        public DoublePoint driverPoint;
        public Long drvLocTimestamp;
        public Integer direction;
        public Long logId;
        public List<RouteMsg> naviMsgs;
        public String routeEngineType;
        public String debugMsg;
        public ByteString guidePointCopywriting;
        public Long trafficVersion;
        public String inheritFailedTips;
        public String chooseSrcPoiMsg;
        public Integer gpBubbleFromType;
        public Long routeDbId;
        public ByteString routeEngineResPack;
        public Long groupId;
        public Boolean isSupportMultipleRoute;
        public ByteString trafficEvent;
        public DriverSwitchStatus driverSwitchStatus;
        public String selectCardImg;
        public ToastKind toastKind;
        public String toastMsg;

        /**
         * Starts with every field null. At minimum, ret and msg must be set before build() will
         * succeed.
         */
        public Builder() {
        }

        /**
         * Copies an existing message into a fresh builder. A null argument leaves every field
         * null, just as the no-argument constructor does.
         */
        public Builder(MapPassengeOrderRouteResV2 mapPassengeOrderRouteResV2) {
            // The Wire base constructor also copies the message's unknown fields into the builder,
            // so they survive a copy-then-build round trip.
            super(mapPassengeOrderRouteResV2);
            if (mapPassengeOrderRouteResV2 != null) {
                this.ret = mapPassengeOrderRouteResV2.ret;
                this.msg = mapPassengeOrderRouteResV2.msg;
                // copyOf gives the builder its own list. The builder can change that list without
                // touching the immutable list held by the source message.
                this.RouteDetailList = copyOf(mapPassengeOrderRouteResV2.RouteDetailList);
                this.curRouteId = mapPassengeOrderRouteResV2.curRouteId;
                this.drvGeoIndex = mapPassengeOrderRouteResV2.drvGeoIndex;
                this.drvGeoDistanceM = mapPassengeOrderRouteResV2.drvGeoDistanceM;
                this.driverPoint = mapPassengeOrderRouteResV2.driverPoint;
                this.drvLocTimestamp = mapPassengeOrderRouteResV2.drvLocTimestamp;
                this.direction = mapPassengeOrderRouteResV2.direction;
                this.logId = mapPassengeOrderRouteResV2.logId;
                // Gives the builder a separate copy of naviMsgs, for the same reason as
                // RouteDetailList above.
                this.naviMsgs = copyOf(mapPassengeOrderRouteResV2.naviMsgs);
                this.routeEngineType = mapPassengeOrderRouteResV2.routeEngineType;
                this.debugMsg = mapPassengeOrderRouteResV2.debugMsg;
                this.guidePointCopywriting = mapPassengeOrderRouteResV2.guidePointCopywriting;
                this.trafficVersion = mapPassengeOrderRouteResV2.trafficVersion;
                this.inheritFailedTips = mapPassengeOrderRouteResV2.inheritFailedTips;
                this.chooseSrcPoiMsg = mapPassengeOrderRouteResV2.chooseSrcPoiMsg;
                this.gpBubbleFromType = mapPassengeOrderRouteResV2.gpBubbleFromType;
                this.routeDbId = mapPassengeOrderRouteResV2.routeDbId;
                this.routeEngineResPack = mapPassengeOrderRouteResV2.routeEngineResPack;
                this.groupId = mapPassengeOrderRouteResV2.groupId;
                this.isSupportMultipleRoute = mapPassengeOrderRouteResV2.isSupportMultipleRoute;
                this.trafficEvent = mapPassengeOrderRouteResV2.trafficEvent;
                this.driverSwitchStatus = mapPassengeOrderRouteResV2.driverSwitchStatus;
                this.selectCardImg = mapPassengeOrderRouteResV2.selectCardImg;
                this.toastKind = mapPassengeOrderRouteResV2.toastKind;
                this.toastMsg = mapPassengeOrderRouteResV2.toastMsg;
            }
        }

        /**
         * Each setter stores the value as given and returns this, so calls can be chained. Passing
         * null clears the field, and for ret or msg that makes build() fail.
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * checkForNulls rejects a list that contains a null element, so such a list fails here at
         * set time rather than when the message is built. The list itself is stored without
         * copying until build().
         */
        public Builder RouteDetailList(List<RouteDetail> list) {
            this.RouteDetailList = checkForNulls(list);
            return this;
        }

        public Builder curRouteId(Long curRouteId) {
            this.curRouteId = curRouteId;
            return this;
        }

        public Builder drvGeoIndex(Integer drvGeoIndex) {
            this.drvGeoIndex = drvGeoIndex;
            return this;
        }

        public Builder drvGeoDistanceM(Integer drvGeoDistanceM) {
            this.drvGeoDistanceM = drvGeoDistanceM;
            return this;
        }

        public Builder driverPoint(DoublePoint driverPoint) {
            this.driverPoint = driverPoint;
            return this;
        }

        public Builder drvLocTimestamp(Long drvLocTimestamp) {
            this.drvLocTimestamp = drvLocTimestamp;
            return this;
        }

        public Builder direction(Integer direction) {
            this.direction = direction;
            return this;
        }

        public Builder logId(Long logId) {
            this.logId = logId;
            return this;
        }

        /**
         * Applies the same null-element check as RouteDetailList, and likewise keeps the caller's
         * list until build() copies it.
         */
        public Builder naviMsgs(List<RouteMsg> list) {
            this.naviMsgs = checkForNulls(list);
            return this;
        }

        public Builder routeEngineType(String routeEngineType) {
            this.routeEngineType = routeEngineType;
            return this;
        }

        public Builder debugMsg(String debugMsg) {
            this.debugMsg = debugMsg;
            return this;
        }

        public Builder guidePointCopywriting(ByteString guidePointCopywriting) {
            this.guidePointCopywriting = guidePointCopywriting;
            return this;
        }

        public Builder trafficVersion(Long trafficVersion) {
            this.trafficVersion = trafficVersion;
            return this;
        }

        public Builder inheritFailedTips(String inheritFailedTips) {
            this.inheritFailedTips = inheritFailedTips;
            return this;
        }

        public Builder chooseSrcPoiMsg(String chooseSrcPoiMsg) {
            this.chooseSrcPoiMsg = chooseSrcPoiMsg;
            return this;
        }

        public Builder gpBubbleFromType(Integer gpBubbleFromType) {
            this.gpBubbleFromType = gpBubbleFromType;
            return this;
        }

        public Builder routeDbId(Long routeDbId) {
            this.routeDbId = routeDbId;
            return this;
        }

        /**
         * The ByteString is stored as given. It is an immutable okio value, so the builder and the
         * message can share it.
         */
        public Builder routeEngineResPack(ByteString routeEngineResPack) {
            this.routeEngineResPack = routeEngineResPack;
            return this;
        }

        public Builder groupId(Long groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder isSupportMultipleRoute(Boolean isSupportMultipleRoute) {
            this.isSupportMultipleRoute = isSupportMultipleRoute;
            return this;
        }

        public Builder trafficEvent(ByteString trafficEvent) {
            this.trafficEvent = trafficEvent;
            return this;
        }

        public Builder driverSwitchStatus(DriverSwitchStatus driverSwitchStatus) {
            this.driverSwitchStatus = driverSwitchStatus;
            return this;
        }

        public Builder selectCardImg(String selectCardImg) {
            this.selectCardImg = selectCardImg;
            return this;
        }

        /**
         * ToastKind is an ENUM field. Leaving it null means the message carries no value for it,
         * and DEFAULT_TOASTKIND (UNKNOWN) is not filled in automatically.
         */
        public Builder toastKind(ToastKind toastKind) {
            this.toastKind = toastKind;
            return this;
        }

        public Builder toastMsg(String toastMsg) {
            this.toastMsg = toastMsg;
            return this;
        }

        /**
         * The only path from Builder to message. The required-field check runs before any field is
         * copied, so a failing build leaves no partly built message behind.
         */
        @Override
        public MapPassengeOrderRouteResV2 build() {
            // Wire's checkRequiredFields throws IllegalStateException naming each REQUIRED field
            // that is still null. Here those can only be ret and msg.
            checkRequiredFields();
            // Goes through the private constructor so that setBuilder also runs. Building twice
            // from the same builder gives two separate but equal messages.
            return new MapPassengeOrderRouteResV2(this);
        }
    }
}
