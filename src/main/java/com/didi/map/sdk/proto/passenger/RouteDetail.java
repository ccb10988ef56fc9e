/*
 * Immutable Wire protobuf message holding one route's details: id and label, ETA values, distance,
 * road names, traffic items, route points, od points, unique routes, a route card and tagged
 * extras. Instances come from the nested Builder, whose chained setters fill public fields before
 * build() checks required fields and hands the builder to the private constructor. That
 * constructor forwards every builder field to the public constructor, which stores list fields
 * through immutableCopyOf. equals and hashCode cover all fourteen fields, and the hash is computed
 * once and then cached.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Fields are final, so a changed route is made by building a new instance, for example with new
 * Builder(existing).
 */
public final class RouteDetail extends Message {


    /**
     * The constructor never assigns these constants, so a field left unset stays null; they are
     * only values a reader may fall back to, such as -1 for an unknown distance or eta and 0 for
     * routeId.
     */
    public static final List<DiffTagInfo> DEFAULT_DIFFTAGINFOLIST = Collections.emptyList();
    public static final List<Interpretation> DEFAULT_INTERPRETATION = Collections.emptyList();
    public static final Integer DEFAULT_DISTANCE = -1;
    public static final List<OdPoint> DEFAULT_ODPOINTS = Collections.emptyList();
    public static final String DEFAULT_ROUTECARD = "";
    public static final List<UniqueRoute> DEFAULT_UNIQUEROUTES = Collections.emptyList();
    public static final List<TrafficItem> DEFAULT_TRAFFIC = Collections.emptyList();
    public static final String DEFAULT_ROUTELABEL = "";
    public static final Integer DEFAULT_ETA = -1;
    public static final List<RoadNameItem> DEFAULT_ROADNAME = Collections.emptyList();
    public static final String DEFAULT_ETASTR = "";
    public static final Long DEFAULT_ROUTEID = 0L;

    /**
     * Fields are declared in descending tag order; the wire encoding follows the tag numbers, not
     * this order, so a tag must never be reused or renumbered.
     */
    @ProtoField(tag = 14, messageType = DiffTagInfo.class, label = Label.REPEATED)
    public final List<DiffTagInfo> diffTagInfoList;

    @ProtoField(tag = 13, messageType = Interpretation.class, label = Label.REPEATED)
    public final List<Interpretation> interpretation;

    /**
     * Declared without a type attribute because the field is a nested message, whose class is
     * taken from the field type.
     */
    @ProtoField(tag = 7)
    public final RouteFeature rf;

    @ProtoField(tag = 6, type = Datatype.INT32)
    public final Integer distance;

    @ProtoField(tag = 10, messageType = OdPoint.class, label = Label.REPEATED)
    public final List<OdPoint> odPoints;

    @ProtoField(tag = 12, type = Datatype.STRING)
    public final String routeCard;

    @ProtoField(tag = 11, messageType = UniqueRoute.class, label = Label.REPEATED)
    public final List<UniqueRoute> uniqueRoutes;

    @ProtoField(tag = 8, messageType = TrafficItem.class, label = Label.REPEATED)
    public final List<TrafficItem> traffic;

    /**
     * The only REQUIRED field, so it is the one build() insists on; every other field may stay
     * null.
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String routeLabel;

    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer eta;

    @ProtoField(tag = 3, messageType = RoadNameItem.class, label = Label.REPEATED)
    public final List<RoadNameItem> roadName;

    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String etaStr;

    @ProtoField(tag = 9)
    public final DiffGeoPoints routePoints;

    @ProtoField(tag = 1, type = Datatype.INT64)
    public final Long routeId;


    /**
     * Forwards all fields first, then passes the builder to the base class, so the Message state
     * is set after every field is assigned.
     */
    private RouteDetail(Builder builder) {
        this(builder.routeId, builder.routeLabel, builder.roadName, builder.eta,
                builder.etaStr, builder.distance, builder.rf, builder.traffic, builder.routePoints,
                builder.odPoints, builder.uniqueRoutes, builder.routeCard, builder.interpretation, builder.diffTagInfoList);
        setBuilder(builder);
    }


    /**
     * Parameters run in tag order 1 to 14, unlike the field declarations; callers passing values
     * positionally must follow this order.
     */
    public RouteDetail(Long routeId, String routeLabel,
                       List<RoadNameItem> roadName, Integer eta, String etaStr, Integer distance,
                       RouteFeature rf, List<TrafficItem> traffic, DiffGeoPoints routePoints,
                       List<OdPoint> odPoints, List<UniqueRoute> uniqueRoutes,
                       String routeCard, List<Interpretation> interpretation, List<DiffTagInfo> diffTagInfoList) {
        this.routeId = routeId;
        this.routeLabel = routeLabel;
        // Each repeated field goes through immutableCopyOf, while strings, numbers and nested
        // messages are stored as given.
        this.roadName = immutableCopyOf(roadName);
        this.eta = eta;
        this.etaStr = etaStr;
        this.distance = distance;
        this.rf = rf;
        this.traffic = immutableCopyOf(traffic);
        this.routePoints = routePoints;
        this.odPoints = immutableCopyOf(odPoints);
        this.uniqueRoutes = immutableCopyOf(uniqueRoutes);
        this.routeCard = routeCard;
        this.interpretation = immutableCopyOf(interpretation);
        this.diffTagInfoList = immutableCopyOf(diffTagInfoList);
    }


    /**
     * Compares all fourteen fields with the null-safe helper inherited from Message; the cached
     * hash plays no part.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RouteDetail)) return false;
        RouteDetail o = (RouteDetail) other;
        return equals(routeId, o.routeId)
                && equals(routeLabel, o.routeLabel)
                && equals(roadName, o.roadName)
                && equals(eta, o.eta)
                && equals(etaStr, o.etaStr)
                && equals(distance, o.distance)
                && equals(rf, o.rf)
                && equals(traffic, o.traffic)
                && equals(routePoints, o.routePoints)
                && equals(odPoints, o.odPoints)
                && equals(uniqueRoutes, o.uniqueRoutes)
                && equals(routeCard, o.routeCard)
                && equals(interpretation, o.interpretation)
                && equals(diffTagInfoList, o.diffTagInfoList);
    }

    @Override
    public int hashCode() {
        // A stored value of 0 means not yet computed, so a message whose real hash is 0 recomputes
        // it on every call.
        int result = hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field: with routeId 5L and routeLabel
            // null, the first two steps give 5 and then 5 * 37 + 0 = 185.
            result = routeId != null ? routeId.hashCode() : 0;
            result = result * 37 + (routeLabel != null ? routeLabel.hashCode() : 0);
            // Null list fields add 1 and null scalar fields add 0, so a null list and a null
            // scalar in the same slot hash differently.
            result = result * 37 + (roadName != null ? roadName.hashCode() : 1);
            result = result * 37 + (eta != null ? eta.hashCode() : 0);
            result = result * 37 + (etaStr != null ? etaStr.hashCode() : 0);
            result = result * 37 + (distance != null ? distance.hashCode() : 0);
            result = result * 37 + (rf != null ? rf.hashCode() : 0);
            result = result * 37 + (traffic != null ? traffic.hashCode() : 1);
            result = result * 37 + (routePoints != null ? routePoints.hashCode() : 0);
            result = result * 37 + (odPoints != null ? odPoints.hashCode() : 1);
            result = result * 37 + (uniqueRoutes != null ? uniqueRoutes.hashCode() : 1);
            result = result * 37 + (routeCard != null ? routeCard.hashCode() : 0);
            result = result * 37 + (interpretation != null ? interpretation.hashCode() : 1);
            result = result * 37 + (diffTagInfoList != null ? diffTagInfoList.hashCode() : 1);
            // Safe to cache because every field is final and set once in the constructor.
            hashCode = result;
        }
        return result;
    }

    /**
     * Mutable staging object whose public fields mirror the message; set fields through the
     * chained setters, then call build() once they hold the wanted values.
     */
    public static final class Builder extends Message.Builder<RouteDetail> {

        public List<DiffTagInfo> diffTagInfoList;

        public List<Interpretation> interpretation;

        public RouteFeature rf;

        public Integer distance;

        public List<OdPoint> odPoints;

        public String routeCard;

        public List<UniqueRoute> uniqueRoutes;

        public List<TrafficItem> traffic;

        public String routeLabel;

        public Integer eta;

        public List<RoadNameItem> roadName;

        public String etaStr;

        public DiffGeoPoints routePoints;

        public Long routeId;

        public Builder() {
        }

        /**
         * A null message leaves every field null, giving the same state as the empty constructor.
         */
        public Builder(RouteDetail message) {
            super(message);
            if (message == null) return;
            this.routeId = message.routeId;
            this.routeLabel = message.routeLabel;
            // List fields pass through copyOf, while scalars and nested messages are assigned
            // directly.
            this.roadName = copyOf(message.roadName);
            this.eta = message.eta;
            this.etaStr = message.etaStr;
            this.distance = message.distance;
            this.rf = message.rf;
            this.traffic = copyOf(message.traffic);
            this.routePoints = message.routePoints;
            this.odPoints = copyOf(message.odPoints);
            this.uniqueRoutes = copyOf(message.uniqueRoutes);
            this.routeCard = message.routeCard;
            this.interpretation = copyOf(message.interpretation);
            this.diffTagInfoList = copyOf(message.diffTagInfoList);
        }

        /**
         * Lists are passed through checkForNulls before being stored; the other list setters below
         * do the same.
         */
        public Builder diffTagInfoList(List<DiffTagInfo> diffTagInfoList) {
            this.diffTagInfoList = checkForNulls(diffTagInfoList);
            return this;
        }

        public Builder interpretation(List<Interpretation> interpretation) {
            this.interpretation = checkForNulls(interpretation);
            return this;
        }

        /**
         * Scalar and message setters store the value as given, so null clears the field.
         */
        public Builder rf(RouteFeature rf) {
            this.rf = rf;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public Builder odPoints(List<OdPoint> odPoints) {
            this.odPoints = checkForNulls(odPoints);
            return this;
        }

        public Builder routeCard(String routeCard) {
            this.routeCard = routeCard;
            return this;
        }

        public Builder uniqueRoutes(List<UniqueRoute> uniqueRoutes) {
            this.uniqueRoutes = checkForNulls(uniqueRoutes);
            return this;
        }

        public Builder traffic(List<TrafficItem> traffic) {
            this.traffic = checkForNulls(traffic);
            return this;
        }

        /**
         * Passing null here leaves the one required field unset, so a later build() would fail its
         * required-field check.
         */
        public Builder routeLabel(String routeLabel) {
            this.routeLabel = routeLabel;
            return this;
        }

        public Builder eta(Integer eta) {
            this.eta = eta;
            return this;
        }

        public Builder roadName(List<RoadNameItem> roadName) {
            this.roadName = checkForNulls(roadName);
            return this;
        }

        public Builder etaStr(String etaStr) {
            this.etaStr = etaStr;
            return this;
        }

        public Builder routePoints(DiffGeoPoints routePoints) {
            this.routePoints = routePoints;
            return this;
        }

        public Builder routeId(Long routeId) {
            this.routeId = routeId;
            return this;
        }

        @Override
        public RouteDetail build() {
            checkRequiredFields();
            return new RouteDetail(this);
        }
    }
}
