/*
 * Mostly final request describing a driver's route query: order and participant identifiers,
 * origin and destination fixes, way points, page context and several feature switches. It is
 * assembled through the nested Builder. build() hands the builder to the private constructor,
 * which forwards most fields to the long public constructor and then copies five extra GPS, driver
 * and travel-mode fields. Some fields stay non-final (destination names, plate, trip, city ids,
 * vehicle info, the extend and refresh flags, and the extra fields) and may be reassigned after
 * construction. OrderPoint describes one way point.
 */
package com.didi.navi.outer.json;

import androidx.annotation.NonNull;

import com.didi.map.outer.model.LatLng;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;

import java.util.List;

public class DriverRouteParamReq {

    public final boolean autoNav;

    public final String orderId;

    /**
     * Always holds the empty string: the constructor ignores the supplied phone number, so
     * Builder.setPhoneNum has no effect on the built request.
     */
    public final String phoneNum;

    public final int orderStage;

    public final int bizType;

    public final int source;

    public final String ticket;

    public final String driverId;

    public final String passengerId;

    public final String clientVersion;

    public final String naviEngine;

    public final String traverId;

    public final String dispatchId;

    public final String dispatchType;

    public final String poiId;

    public final String poiName;

    public final String multiRouteTraceId;

    public final String cityId;

    /**
     * The destination name, uid and choose flag are non-final; when built through Builder they
     * default to the empty string rather than null.
     */
    public String toName;

    public String toUid;

    public String toChooseFlag;

    public String plateNumber;

    public String tripId;

    /**
     * from and to may be null because nothing checks them; hasFromAndTo reports whether both are
     * present.
     */
    public final NavigationGpsDescriptor from;

    public final NavigationGpsDescriptor to;

    public final PageType pageType;

    /**
     * Holds the list reference that was passed in, not a copy, so later edits to that list appear
     * here; it is null if never set.
     */
    public final List<OrderPoint> wayPoints;

    /**
     * Non-final, so it may be switched on or off after the request is built.
     */
    public boolean requestExtendData;

    public final boolean manualStartPoint;

    public final int pointSource;

    /**
     * True only when Builder.setSfcExtendRouteId was called, or when the public constructor was
     * given true directly.
     */
    public final boolean sfcExtend;

    public final String sfcExtendRouteId;

    public final boolean autoReroute;

    public final String fromName;

    public final String fromAddress;

    public String fromCityId;

    public String toCityId;

    public String vehicleInfo;

    public boolean forceRefresh;

    /**
     * driverName through travelMode have no public-constructor parameter; only the Builder path
     * fills them, otherwise they stay null or 0.
     */
    public String driverName;

    public String updateTime;

    public NavigationGpsDescriptor gpsPoint;

    public NavigationGpsDescriptor positionPoint;

    public int travelMode;

    /**
     * Checks presence only; the descriptors' contents are not inspected.
     */
    public boolean hasFromAndTo() {
        return (from != null && to != null);
    }

    /**
     * Covers most fields but leaves out autoReroute, fromName, fromAddress, forceRefresh and the
     * five Builder-only fields. pageType is printed under the label pageId and toUid under toUID,
     * so log searches must use those labels.
     */
    @Override
    public String toString() {
        return "DriverRouteParamReq{" +
                "orderId='" + orderId + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", orderStage=" + orderStage +
                ", bizType=" + bizType +
                ", source=" + source +
                ", ticket='" + ticket + '\'' +
                ", driverId='" + driverId + '\'' +
                ", passengerId='" + passengerId + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", autoNav=" + autoNav +
                ", naviEngine='" + naviEngine + '\'' +
                ", traverId='" + traverId + '\'' +
                ", dispatchid='" + dispatchId + '\'' +
                ", dispatchtype='" + dispatchType + '\'' +
                ", poiId='" + poiId + '\'' +
                ", poiName='" + poiName + '\'' +
                ", multiRouteTraceId='" + multiRouteTraceId + '\'' +
                ", cityId='" + cityId + '\'' +
                ", from=" + from +
                ", to=" + to +
                ", toName='" + toName + '\'' +
                ", toUID='" + toUid + '\'' +
                ", toChooseFlag='" + toChooseFlag + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", tripId='" + tripId + '\'' +
                ", pageId=" + pageType +
                ", wayPoints=" + wayPoints +
                ", requestExtendData=" + requestExtendData +
                ", manualStartPoint=" + manualStartPoint +
                ", pointSource=" + pointSource +
                ", sfcExtend=" + sfcExtend +
                ", sfcExtendRouteId='" + sfcExtendRouteId + '\'' +
                ", fromCityId='" + fromCityId + '\'' +
                ", toCityId='" + toCityId + '\'' +
                ", vehicleInfo='" + vehicleInfo + '\'' +
                '}';
    }

    /**
     * One way point of an order. Numeric fields start at -1 and text fields at the empty string,
     * so unset values can be recognized; point stays null until assigned.
     */
    public static final class OrderPoint {

        public long orderId = -1;

        public int orderType = -1;

        public int pointType = -1;

        public String name = "";

        public String uid = "";

        public String chooseFlag = "";

        public String linkId = "";

        public LatLng point;

        /**
         * Prints every field, with point placed after orderType and the text fields labeled Name,
         * UID and ChooseFlag.
         */
        @NonNull
        @Override
        public String toString() {
            return "OrderPoint{" +
                    "orderId=" + orderId +
                    ", orderType=" + orderType +
                    ", point=" + point +
                    ", pointType=" + pointType +
                    ", Name='" + name + '\'' +
                    ", UID='" + uid + '\'' +
                    ", ChooseFlag='" + chooseFlag + '\'' +
                    ", linkId='" + linkId + '\'' +
                    '}';
        }
    }

    /**
     * Arguments must follow the exact positional order of the public constructor. Many
     * neighbouring parameters are String or boolean, so swapping two of them still compiles and
     * silently mislabels the data.
     */
    private DriverRouteParamReq(final Builder builder) {
        this(builder.from, builder.to, builder.wayPoints,
                builder.orderId, builder.phoneNum, builder.orderStage, builder.bizType, builder.source, builder.ticket,
                builder.driverId, builder.passengerId, builder.clientVersion, builder.autoNav, builder.traverId,
                builder.naviEngine, builder.dispatchId, builder.dispatchType, builder.poiId, builder.poiName,
                builder.multiRouteTraceId, builder.cityId, builder.requestExtendData,
                builder.toName, builder.toUid, builder.toChooseFlag, builder.plateNumber, builder.tripId,
                builder.manualStartPoint, builder.pointSource, builder.pageType, builder.sfcExtend, builder.sfcExtendRouteId,
                builder.autoReroute, builder.fromName, builder.fromAddress, builder.fromCityId, builder.toCityId, builder.vehicleInfo,
                builder.forceRefresh);
        // These five fields have no public-constructor parameter, so they are copied after
        // delegation.
        this.driverName = builder.driverName;
        this.updateTime = builder.updateTime;
        this.gpsPoint = builder.gpsPoint;
        this.positionPoint = builder.positionPoint;
        this.travelMode = builder.travelMode;
    }

    /**
     * Stores each argument as given, with no validation or defaulting, except phoneNum, which is
     * always replaced by the empty string.
     */
    public DriverRouteParamReq(final NavigationGpsDescriptor from, final NavigationGpsDescriptor to, final List<OrderPoint> wayPoints,
                               final String orderId, final String phoneNum,
                               final int orderStage, final int bizType, final int source, String ticket,
                               final String driverId, final String passengerId, final String clientVersion,
                               final boolean autoNav, final String traverId, final String naviEngine,
                               final String dispatchId, final String dispatchType, final String poiId, final String poiName,
                               final String multiRouteTraceId, final String cityId,
                               final boolean requestExtendData, final String toName, final String toUid, final String toChooseFlag,
                               final String plateNumber, final String tripId, final boolean manualStartPoint, final int pointSource,
                               final PageType pageType,
                               final boolean sfcExtend, final String sfcExtendRouteId, final boolean autoReroute,
                               final String fromName, final String fromAddress,final String fromCityId, final String toCityId, final String vehicleInfo,
                               final boolean forceRefresh) {
        this.orderId = orderId;
        this.phoneNum = "";
        this.orderStage = orderStage;
        this.bizType = bizType;
        this.from = from;
        this.to = to;
        this.source = source;
        this.ticket = ticket;
        this.driverId = driverId;
        this.passengerId = passengerId;
        this.clientVersion = clientVersion;
        this.wayPoints = wayPoints;
        this.autoNav = autoNav;
        this.traverId = traverId;
        this.naviEngine = naviEngine;
        this.dispatchId = dispatchId;
        this.dispatchType = dispatchType;
        this.poiId = poiId;
        this.poiName = poiName;
        this.multiRouteTraceId = multiRouteTraceId;
        this.cityId = cityId;
        this.requestExtendData = requestExtendData;
        this.toName = toName;
        this.toUid = toUid;
        this.toChooseFlag = toChooseFlag;
        this.plateNumber = plateNumber;
        this.tripId = tripId;
        this.manualStartPoint = manualStartPoint;
        this.pointSource = pointSource;
        this.pageType = pageType;
        this.sfcExtend = sfcExtend;
        this.sfcExtendRouteId = sfcExtendRouteId;
        this.autoReroute = autoReroute;
        this.fromName = fromName;
        this.fromAddress = fromAddress;
        this.fromCityId = fromCityId;
        this.toCityId = toCityId;
        this.vehicleInfo = vehicleInfo;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Mutable, reusable assembler: every field is public, and each setter assigns its value and
     * returns this for chaining. build() may be called repeatedly; each call yields a new request
     * that shares the builder's list and descriptor references. Unset fields keep Java defaults,
     * except the three destination strings, pageType (UNKNOWN) and the sfc pair.
     */
    public static final class Builder {

        public boolean autoNav;

        public String orderId;

        public String phoneNum;

        public int orderStage;

        public int bizType;

        public NavigationGpsDescriptor from;

        public NavigationGpsDescriptor to;

        public int source;

        public String ticket;

        public String driverId;

        public String passengerId;

        public String clientVersion;

        public String naviEngine;

        public String traverId;

        public String dispatchId;

        public String dispatchType;

        public String poiId;

        public String poiName;

        public String multiRouteTraceId;

        public String cityId;

        public List<OrderPoint> wayPoints;

        public boolean requestExtendData;

        public String toName = "";

        public String toUid = "";

        public String toChooseFlag = "";

        public String plateNumber;

        public String tripId;

        public boolean manualStartPoint;

        public int pointSource;

        /**
         * UNKNOWN by default, so pageType is null only if null is set explicitly.
         */
        public PageType pageType = PageType.UNKNOWN;

        public boolean sfcExtend = false;

        public String sfcExtendRouteId = "";

        public boolean autoReroute;

        public String fromName;

        public String fromAddress;

        public String fromCityId;

        public String toCityId;

        public String vehicleInfo;

        public boolean forceRefresh;

        public String driverName;

        public String updateTime;

        public NavigationGpsDescriptor gpsPoint;

        public NavigationGpsDescriptor positionPoint;

        public int travelMode;

        public Builder setAutoNav(final boolean autoNav) {
            this.autoNav = autoNav;
            return this;
        }

        public Builder setOrderId(final String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setPhoneNum(final String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        /**
         * Takes Integer and unboxes it on assignment, so passing null throws NullPointerException;
         * setBizType behaves the same way.
         */
        public Builder setOrderStage(final Integer orderStage) {
            this.orderStage = orderStage;
            return this;
        }

        public Builder setBizType(final Integer bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setFrom(final NavigationGpsDescriptor from) {
            this.from = from;
            return this;
        }

        public Builder setTo(final NavigationGpsDescriptor to) {
            this.to = to;
            return this;
        }

        /**
         * The list is kept by reference and passed on unchanged to every request built afterwards.
         */
        public Builder setWayPoints(final List<OrderPoint> wayPoints) {
            this.wayPoints = wayPoints;
            return this;
        }

        public Builder setSource(final int source) {
            this.source = source;
            return this;
        }

        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public Builder setDriverId(final String driverId) {
            this.driverId = driverId;
            return this;
        }

        public Builder setPassengerId(final String passengerId) {
            this.passengerId = passengerId;
            return this;
        }

        public Builder setClientVersion(final String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder setNaviEngine(final String naviEngine) {
            this.naviEngine = naviEngine;
            return this;
        }

        public Builder setTraverId(final String traverId) {
            this.traverId = traverId;
            return this;
        }

        public Builder setDispatchId(final String dispatchId) {
            this.dispatchId = dispatchId;
            return this;
        }

        public Builder setDispatchType(final String dispatchType) {
            this.dispatchType = dispatchType;
            return this;
        }

        public Builder setPoiId(final String poiId) {
            this.poiId = poiId;
            return this;
        }

        public Builder setPoiName(final String poiName) {
            this.poiName = poiName;
            return this;
        }

        public Builder setMultiRouteTraceId(final String multiRouteTraceId) {
            this.multiRouteTraceId = multiRouteTraceId;
            return this;
        }

        public Builder setCityId(final String cityId) {
            this.cityId = cityId;
            return this;
        }

        public Builder setRequestExtendData(final boolean requestExtendData) {
            this.requestExtendData = requestExtendData;
            return this;
        }

        public Builder setToName(final String toName) {
            this.toName = toName;
            return this;
        }

        public Builder setToUid(final String toUid) {
            this.toUid = toUid;
            return this;
        }

        public Builder setToChooseFlag(final String toChooseFlag) {
            this.toChooseFlag = toChooseFlag;
            return this;
        }

        public Builder setPlateNumber(final String plateNumber) {
            this.plateNumber = plateNumber;
            return this;
        }

        public Builder setTripId(final String tripId) {
            this.tripId = tripId;
            return this;
        }

        public Builder setManualStartPoint(final boolean manualStartPoint) {
            this.manualStartPoint = manualStartPoint;
            return this;
        }

        public Builder setPointSource(final int pointSource) {
            this.pointSource = pointSource;
            return this;
        }

        public Builder setPageType(final PageType pageType) {
            this.pageType = pageType;
            return this;
        }

        /**
         * Also forces sfcExtend to true, even for a null or empty id. No setter clears it, so once
         * set it applies to every later build from this builder.
         */
        public Builder setSfcExtendRouteId(final String sfcExtendRouteId) {
            this.sfcExtend = true;
            this.sfcExtendRouteId = sfcExtendRouteId;
            return this;
        }

        /**
         * These setters lack the set prefix but work the same way; their values reach the request
         * only through the private Builder constructor.
         */
        public Builder driverName(final String driverName) {
            this.driverName = driverName;
            return this;
        }

        public Builder updateTime(final String updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder gpsPoint(final NavigationGpsDescriptor gpsPoint) {
            this.gpsPoint = gpsPoint;
            return this;
        }

        public Builder positionPoint(final NavigationGpsDescriptor positionPoint) {
            this.positionPoint = positionPoint;
            return this;
        }

        public Builder travelMode(final int travelMode) {
            this.travelMode = travelMode;
            return this;
        }

        public Builder setAutoReroute(boolean autoReroute) {
            this.autoReroute = autoReroute;
            return this;
        }

        public Builder setFromName(String fromName) {
            this.fromName = fromName;
            return this;
        }

        public Builder setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
            return this;
        }

        public Builder setFromCityId(final String fromCityId) {
            this.fromCityId = fromCityId;
            return this;
        }

        public Builder setToCityId(final String toCityId) {
            this.toCityId = toCityId;
            return this;
        }

        public Builder setVehicleInfo(final String vehicleInfo) {
            this.vehicleInfo = vehicleInfo;
            return this;
        }

        /**
         * forceRefresh also stays mutable on the built request.
         */
        public Builder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        /**
         * Performs no checks: a missing from, to or id is passed on as null, so code using the
         * result should test it, for example with hasFromAndTo.
         */
        @NonNull
        public DriverRouteParamReq build() {
            return new DriverRouteParamReq(this);
        }
    }
}
