/*
 * A Wire protobuf message describing a route response, with a status code and text, route ids,
 * geometry, link and origin/destination point lists, nested dynamic-route and session messages,
 * and several opaque byte payloads. Instances are immutable: they are made either with the public
 * all-fields constructor or with the nested Builder, whose build() checks the two required fields
 * before calling the private constructor. equals compares every field, and hashCode computes its
 * value once and caches it on the instance.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class DriverOrderRouteRes extends Message {
   public static final String DEFAULT_DEBUGMSG = "";
   public static final String DEFAULT_MSG = "";
   public static final String DEFAULT_TRACEID = "";
   /**
    * The DEFAULT_ constants are never applied inside this class. A field that was never set stays
    * null in the message, and a reader must fall back to the matching constant itself.
    */
   public static final Integer DEFAULT_RET = Integer.valueOf(0);
   public static final List<Long> DEFAULT_ROUTEIDS = Collections.<Long>emptyList();
   public static final List<DiffGeoPoints> DEFAULT_ROUTEGEOS = Collections.<DiffGeoPoints>emptyList();
   public static final ByteString DEFAULT_ROUTEENGINERESPACK;
   public static final Long DEFAULT_LOGID = Long.valueOf(0L);
   public static final List<RouteInfo> DEFAULT_LINKINFOS = Collections.<RouteInfo>emptyList();
   public static final ByteString DEFAULT_MOCKTRAJ;
   public static final Long DEFAULT_ROUTEDBID;
   public static final List<OdPoint> DEFAULT_ODPOINTS = Collections.<OdPoint>emptyList();
   public static final ByteString DEFAULT_EVENT;
   public static final Integer DEFAULT_ETA = Integer.valueOf(-1);
   public static final Integer DEFAULT_DISTANCE = DEFAULT_ETA;
   public static final Boolean DEFAULT_MANDATORY = Boolean.FALSE;
   public static final Double DEFAULT_CONFIDENCE = Double.valueOf(0.0D);
   public static final ByteString DEFAULT_EXTENDDATA;
   public static final Integer DEFAULT_CURDSTROUTEGEOINDEX;
   public static final Integer DEFAULT_NAVIFLAG;
   public static final Integer DEFAULT_SCTXVERSION;
   @ProtoField(
      tag = 5,
      type = Datatype.BYTES
   )
   public final ByteString routeEngineResPack;
   @ProtoField(
      tag = 10
   )
   public final DynamicRouteRes dynamicRouteRes;
   @ProtoField(
      tag = 15
   )
   public final SessionRes sessionRes;
   @ProtoField(
      tag = 23,
      type = Datatype.BYTES
   )
   public final ByteString extendData;
   @ProtoField(
      tag = 9,
      type = Datatype.INT32
   )
   public final Integer naviFlag;
   @ProtoField(
      tag = 11,
      type = Datatype.BYTES
   )
   public final ByteString mocktraj;
   @ProtoField(
      tag = 22,
      type = Datatype.DOUBLE
   )
   public final Double confidence;
   @ProtoField(
      tag = 18,
      type = Datatype.INT32
   )
   public final Integer eta;
   @ProtoField(
      label = Label.REPEATED,
      messageType = DiffGeoPoints.class,
      tag = 4
   )
   public final List<DiffGeoPoints> routeGeos;
   @ProtoField(
      tag = 6,
      type = Datatype.INT32
   )
   public final Integer curDstRouteGeoIndex;
   @ProtoField(
      label = Label.REPEATED,
      tag = 3,
      type = Datatype.INT64
   )
   public final List<Long> routeIds;
   /**
    * ret (tag 1) and msg (tag 2) are the only REQUIRED fields, which is what build() enforces.
    */
   @ProtoField(
      label = Label.REQUIRED,
      tag = 2,
      type = Datatype.STRING
   )
   public final String msg;
   @ProtoField(
      label = Label.REPEATED,
      messageType = RouteInfo.class,
      tag = 8
   )
   public final List<RouteInfo> linkInfos;
   @ProtoField(
      label = Label.REPEATED,
      messageType = OdPoint.class,
      tag = 14
   )
   public final List<OdPoint> odPoints;
   @ProtoField(
      label = Label.REQUIRED,
      tag = 1,
      type = Datatype.INT32
   )
   public final Integer ret;
   /**
    * The field is declared UINT64 but held in a signed Long. A wire value above Long.MAX_VALUE
    * shows up here as a negative number, and logId has the same limit.
    */
   @ProtoField(
      tag = 13,
      type = Datatype.UINT64
   )
   public final Long routeDbId;
   @ProtoField(
      tag = 21,
      type = Datatype.BOOL
   )
   public final Boolean mandatory;
   @ProtoField(
      tag = 17,
      type = Datatype.STRING
   )
   public final String traceId;
   @ProtoField(
      tag = 20,
      type = Datatype.INT32
   )
   public final Integer sctxVersion;
   @ProtoField(
      tag = 12,
      type = Datatype.STRING
   )
   public final String debugMsg;
   @ProtoField(
      tag = 7,
      type = Datatype.UINT64
   )
   public final Long logId;
   @ProtoField(
      tag = 19,
      type = Datatype.INT32
   )
   public final Integer distance;
   @ProtoField(
      tag = 16,
      type = Datatype.BYTES
   )
   public final ByteString event;

   /**
    * Scalar, ByteString and nested-message arguments are stored as given, and null means the field
    * is absent. The four repeated-field lists go through immutableCopyOf, so the message's lists
    * cannot be changed through the instance.
    */
   public DriverOrderRouteRes(Integer ret, String msg, List<Long> routeIds, List<DiffGeoPoints> routeGeos, ByteString routeEngineResPack, Integer curDstRouteGeoIndex, Long logId, List<RouteInfo> linkInfos, Integer naviFlag, DynamicRouteRes dynamicRouteRes, ByteString mocktraj, String debugMsg, Long routeDbId, List<OdPoint> odPoints, SessionRes sessionRes, ByteString event, String traceId, Integer eta, Integer distance, Integer sctxVersion, Boolean mandatory, Double confidence, ByteString extendData) {
      this.ret = ret;
      this.msg = msg;
      this.routeIds = immutableCopyOf(routeIds);
      this.routeGeos = immutableCopyOf(routeGeos);
      this.routeEngineResPack = routeEngineResPack;
      this.curDstRouteGeoIndex = curDstRouteGeoIndex;
      this.logId = logId;
      this.linkInfos = immutableCopyOf(linkInfos);
      this.naviFlag = naviFlag;
      this.dynamicRouteRes = dynamicRouteRes;
      this.mocktraj = mocktraj;
      this.debugMsg = debugMsg;
      this.routeDbId = routeDbId;
      this.odPoints = immutableCopyOf(odPoints);
      this.sessionRes = sessionRes;
      this.event = event;
      this.traceId = traceId;
      this.eta = eta;
      this.distance = distance;
      this.sctxVersion = sctxVersion;
      this.mandatory = mandatory;
      this.confidence = confidence;
      this.extendData = extendData;
   }

   /**
    * After delegating to the full constructor, setBuilder passes the builder to the Wire base
    * class so that state the base class keeps on the builder goes with the message.
    */
   private DriverOrderRouteRes(DriverOrderRouteRes.Builder builder) {
      this(builder.ret, builder.msg, builder.routeIds, builder.routeGeos, builder.routeEngineResPack, builder.curDstRouteGeoIndex, builder.logId, builder.linkInfos, builder.naviFlag, builder.dynamicRouteRes, builder.mocktraj, builder.debugMsg, builder.routeDbId, builder.odPoints, builder.sessionRes, builder.event, builder.traceId, builder.eta, builder.distance, builder.sctxVersion, builder.mandatory, builder.confidence, builder.extendData);
      this.setBuilder(builder);
   }

   /**
    * The null-safe equals(Object, Object) helper from the base class compares each of the 23
    * fields, so two messages are equal only when every field matches, lists included.
    */
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof DriverOrderRouteRes)) {
         return false;
      } else {
         DriverOrderRouteRes o = (DriverOrderRouteRes)other;
         return this.equals(this.ret, o.ret) && this.equals(this.msg, o.msg) && this.equals(this.routeIds, o.routeIds) && this.equals(this.routeGeos, o.routeGeos) && this.equals(this.routeEngineResPack, o.routeEngineResPack) && this.equals(this.curDstRouteGeoIndex, o.curDstRouteGeoIndex) && this.equals(this.logId, o.logId) && this.equals(this.linkInfos, o.linkInfos) && this.equals(this.naviFlag, o.naviFlag) && this.equals(this.dynamicRouteRes, o.dynamicRouteRes) && this.equals(this.mocktraj, o.mocktraj) && this.equals(this.debugMsg, o.debugMsg) && this.equals(this.routeDbId, o.routeDbId) && this.equals(this.odPoints, o.odPoints) && this.equals(this.sessionRes, o.sessionRes) && this.equals(this.event, o.event) && this.equals(this.traceId, o.traceId) && this.equals(this.eta, o.eta) && this.equals(this.distance, o.distance) && this.equals(this.sctxVersion, o.sctxVersion) && this.equals(this.mandatory, o.mandatory) && this.equals(this.confidence, o.confidence) && this.equals(this.extendData, o.extendData);
      }
   }

   /**
    * The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    * message whose real hash is 0 is therefore recomputed on every call, though the answer stays
    * the same.
    */
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         // Null scalars contribute 0 and null lists contribute 1, then each step multiplies by 37.
         // For example, with ret = 1, msg null and routeIds null, the trace runs 1, then 1*37 + 0
         // = 37, then 37*37 + 1 = 1370.
         result = this.ret != null?this.ret.hashCode():0;
         result = result * 37 + (this.msg != null?this.msg.hashCode():0);
         result = result * 37 + (this.routeIds != null?this.routeIds.hashCode():1);
         result = result * 37 + (this.routeGeos != null?this.routeGeos.hashCode():1);
         result = result * 37 + (this.routeEngineResPack != null?this.routeEngineResPack.hashCode():0);
         result = result * 37 + (this.curDstRouteGeoIndex != null?this.curDstRouteGeoIndex.hashCode():0);
         result = result * 37 + (this.logId != null?this.logId.hashCode():0);
         result = result * 37 + (this.linkInfos != null?this.linkInfos.hashCode():1);
         result = result * 37 + (this.naviFlag != null?this.naviFlag.hashCode():0);
         result = result * 37 + (this.dynamicRouteRes != null?this.dynamicRouteRes.hashCode():0);
         result = result * 37 + (this.mocktraj != null?this.mocktraj.hashCode():0);
         result = result * 37 + (this.debugMsg != null?this.debugMsg.hashCode():0);
         result = result * 37 + (this.routeDbId != null?this.routeDbId.hashCode():0);
         result = result * 37 + (this.odPoints != null?this.odPoints.hashCode():1);
         result = result * 37 + (this.sessionRes != null?this.sessionRes.hashCode():0);
         result = result * 37 + (this.event != null?this.event.hashCode():0);
         result = result * 37 + (this.traceId != null?this.traceId.hashCode():0);
         result = result * 37 + (this.eta != null?this.eta.hashCode():0);
         result = result * 37 + (this.distance != null?this.distance.hashCode():0);
         result = result * 37 + (this.sctxVersion != null?this.sctxVersion.hashCode():0);
         result = result * 37 + (this.mandatory != null?this.mandatory.hashCode():0);
         result = result * 37 + (this.confidence != null?this.confidence.hashCode():0);
         result = result * 37 + (this.extendData != null?this.extendData.hashCode():0);
         // The write has no synchronization. Concurrent callers may each compute the value, but
         // they all store the same number because every field is final.
         this.hashCode = result;
      }

      return result;
   }

   static {
      // Defaults are chained so that they share instances. mocktraj, event and extendData all end
      // up as ByteString.EMPTY, routeDbId as logId's 0L, and curDstRouteGeoIndex, naviFlag and
      // sctxVersion as ret's 0. This block runs after the field initializers above it, so
      // DEFAULT_RET and DEFAULT_LOGID are already set when it reads them.
      DEFAULT_ROUTEENGINERESPACK = ByteString.EMPTY;
      DEFAULT_MOCKTRAJ = DEFAULT_ROUTEENGINERESPACK;
      DEFAULT_ROUTEDBID = DEFAULT_LOGID;
      DEFAULT_EVENT = DEFAULT_MOCKTRAJ;
      DEFAULT_EXTENDDATA = DEFAULT_EVENT;
      DEFAULT_CURDSTROUTEGEOINDEX = DEFAULT_RET;
      DEFAULT_NAVIFLAG = DEFAULT_CURDSTROUTEGEOINDEX;
      DEFAULT_SCTXVERSION = DEFAULT_NAVIFLAG;
   }

   /**
    * A mutable builder with one public field and one fluent setter per message field. Fields can
    * also be assigned directly, which skips the null-element check that the list setters do.
    */
   public static final class Builder extends com.squareup.wire.Message.Builder<DriverOrderRouteRes> {
      public ByteString routeEngineResPack;
      public DynamicRouteRes dynamicRouteRes;
      public SessionRes sessionRes;
      public ByteString extendData;
      public Integer naviFlag;
      public ByteString mocktraj;
      public Double confidence;
      public Integer eta;
      public List<DiffGeoPoints> routeGeos;
      public Integer curDstRouteGeoIndex;
      public List<Long> routeIds;
      public String msg;
      public List<RouteInfo> linkInfos;
      public List<OdPoint> odPoints;
      public Integer ret;
      public Long routeDbId;
      public Boolean mandatory;
      public String traceId;
      public Integer sctxVersion;
      public String debugMsg;
      public Long logId;
      public Integer distance;
      public ByteString event;

      /**
       * Every field starts as null, so build() fails unless ret and msg are set first.
       */
      public Builder() {
      }

      /**
       * Copies all fields from an existing message so it can be changed and rebuilt. Lists go
       * through copyOf, while ByteStrings, boxed values and nested messages are shared by
       * reference, and all of these are immutable. A null message gives an empty builder, the same
       * as the no-argument constructor.
       */
      public Builder(DriverOrderRouteRes message) {
         super(message);
         if(message != null) {
            this.ret = message.ret;
            this.msg = message.msg;
            this.routeIds = copyOf(message.routeIds);
            this.routeGeos = copyOf(message.routeGeos);
            this.routeEngineResPack = message.routeEngineResPack;
            this.curDstRouteGeoIndex = message.curDstRouteGeoIndex;
            this.logId = message.logId;
            this.linkInfos = copyOf(message.linkInfos);
            this.naviFlag = message.naviFlag;
            this.dynamicRouteRes = message.dynamicRouteRes;
            this.mocktraj = message.mocktraj;
            this.debugMsg = message.debugMsg;
            this.routeDbId = message.routeDbId;
            this.odPoints = copyOf(message.odPoints);
            this.sessionRes = message.sessionRes;
            this.event = message.event;
            this.traceId = message.traceId;
            this.eta = message.eta;
            this.distance = message.distance;
            this.sctxVersion = message.sctxVersion;
            this.mandatory = message.mandatory;
            this.confidence = message.confidence;
            this.extendData = message.extendData;
         }

      }

      /**
       * The scalar setters store their argument unchanged, and passing null clears the field.
       */
      public DriverOrderRouteRes.Builder ret(Integer ret) {
         this.ret = ret;
         return this;
      }

      public DriverOrderRouteRes.Builder msg(String msg) {
         this.msg = msg;
         return this;
      }

      /**
       * checkForNulls from the Wire builder base class rejects a list that contains null elements,
       * so a bad list fails here instead of during encoding.
       */
      public DriverOrderRouteRes.Builder routeIds(List<Long> routeIds) {
         this.routeIds = checkForNulls(routeIds);
         return this;
      }

      /**
       * The same null-element check applies to routeGeos.
       */
      public DriverOrderRouteRes.Builder routeGeos(List<DiffGeoPoints> routeGeos) {
         this.routeGeos = checkForNulls(routeGeos);
         return this;
      }

      public DriverOrderRouteRes.Builder routeEngineResPack(ByteString routeEngineResPack) {
         this.routeEngineResPack = routeEngineResPack;
         return this;
      }

      public DriverOrderRouteRes.Builder curDstRouteGeoIndex(Integer curDstRouteGeoIndex) {
         this.curDstRouteGeoIndex = curDstRouteGeoIndex;
         return this;
      }

      public DriverOrderRouteRes.Builder logId(Long logId) {
         this.logId = logId;
         return this;
      }

      /**
       * The same null-element check applies to linkInfos.
       */
      public DriverOrderRouteRes.Builder linkInfos(List<RouteInfo> linkInfos) {
         this.linkInfos = checkForNulls(linkInfos);
         return this;
      }

      public DriverOrderRouteRes.Builder naviFlag(Integer naviFlag) {
         this.naviFlag = naviFlag;
         return this;
      }

      public DriverOrderRouteRes.Builder dynamicRouteRes(DynamicRouteRes dynamicRouteRes) {
         this.dynamicRouteRes = dynamicRouteRes;
         return this;
      }

      public DriverOrderRouteRes.Builder mocktraj(ByteString mocktraj) {
         this.mocktraj = mocktraj;
         return this;
      }

      public DriverOrderRouteRes.Builder debugMsg(String debugMsg) {
         this.debugMsg = debugMsg;
         return this;
      }

      public DriverOrderRouteRes.Builder routeDbId(Long routeDbId) {
         this.routeDbId = routeDbId;
         return this;
      }

      /**
       * The same null-element check applies to odPoints.
       */
      public DriverOrderRouteRes.Builder odPoints(List<OdPoint> odPoints) {
         this.odPoints = checkForNulls(odPoints);
         return this;
      }

      public DriverOrderRouteRes.Builder sessionRes(SessionRes sessionRes) {
         this.sessionRes = sessionRes;
         return this;
      }

      public DriverOrderRouteRes.Builder event(ByteString event) {
         this.event = event;
         return this;
      }

      public DriverOrderRouteRes.Builder traceId(String traceId) {
         this.traceId = traceId;
         return this;
      }

      /**
       * eta has no range check here, so -1, its declared default, can be stored explicitly just
       * like any other value.
       */
      public DriverOrderRouteRes.Builder eta(Integer eta) {
         this.eta = eta;
         return this;
      }

      public DriverOrderRouteRes.Builder distance(Integer distance) {
         this.distance = distance;
         return this;
      }

      public DriverOrderRouteRes.Builder sctxVersion(Integer sctxVersion) {
         this.sctxVersion = sctxVersion;
         return this;
      }

      public DriverOrderRouteRes.Builder mandatory(Boolean mandatory) {
         this.mandatory = mandatory;
         return this;
      }

      public DriverOrderRouteRes.Builder confidence(Double confidence) {
         this.confidence = confidence;
         return this;
      }

      public DriverOrderRouteRes.Builder extendData(ByteString extendData) {
         this.extendData = extendData;
         return this;
      }

      /**
       * checkRequiredFields throws when ret or msg is still null, so no message is built without
       * both required fields. The order matters: validating first means a failing call creates no
       * instance.
       */
      public DriverOrderRouteRes build() {
         this.checkRequiredFields();
         return new DriverOrderRouteRes(this);
      }
   }
}
