/*
 * Defines an immutable protocol-buffer request message on the Wire runtime, with 36 tagged fields
 * about an order's route, and a nested Builder that is the normal way to create one. Callers fill
 * the Builder through chained setters or its public fields. build() then checks the fields marked
 * REQUIRED and passes the Builder to a private constructor, which forwards every value to the
 * public all-argument constructor. equals compares all fields, and hashCode folds them into one
 * value cached in the inherited hashCode field. The DEFAULT_ constants are declared values only:
 * no constructor shown here substitutes them, so a field left null stays null.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PassengerOrderRouteReqV2 extends Message {
   /**
    * Every String default except DEFAULT_CALLER is empty. The numeric, Boolean and enum defaults
    * that have no initializer on their own line are assigned in the static block further down.
    */
   public static final String DEFAULT_SDKMAPTYPE = "";
   public static final String DEFAULT_DIDIVERSION = "";
   public static final String DEFAULT_ORDERID = "";
   public static final String DEFAULT_PHONENUM = "";
   public static final String DEFAULT_IMEI = "";
   public static final String DEFAULT_VERSION = "";
   public static final String DEFAULT_TOKEN = "";
   /**
    * DEFAULT_DRIVERID is the 0L that the static block reuses for every other Long default, so it
    * must keep its initializer here. Textual initializers like this one run before the static
    * block because they come first in the class.
    */
   public static final Long DEFAULT_DRIVERID = Long.valueOf(0L);
   public static final Long DEFAULT_CURROUTEID;
   /**
    * DEFAULT_BIZTYPE is likewise the 0 that the static block copies into the other Integer
    * defaults.
    */
   public static final Integer DEFAULT_BIZTYPE = Integer.valueOf(0);
   public static final Integer DEFAULT_ORDERSTAGE;
   public static final Long DEFAULT_TIMESTAMP;
   public static final Long DEFAULT_PASSENGERID;
   public static final Integer DEFAULT_PSGBIZTYPE;
   public static final Boolean DEFAULT_ISCARPOOL;
   public static final String DEFAULT_TRAVELID = "";
   public static final Long DEFAULT_ROUTEDBID;
   public static final String DEFAULT_LASTORDERID = "";
   /**
    * Default for the repeated odPoints field: an empty list rather than null.
    */
   public static final List<OdPoint> DEFAULT_ODPOINTS = Collections.emptyList();
   /**
    * The only String default that is not empty.
    */
   public static final String DEFAULT_CALLER = "sdk";
   public static final Boolean DEFAULT_NEEDETDA;
   public static final Boolean DEFAULT_NEEDREFRESH;
   public static final Boolean DEFAULT_NEEDROUTEINFO;
   public static final Long DEFAULT_CURTRAFFICVERSION;
   public static final String DEFAULT_LANG = "";
   public static final Boolean DEFAULT_NONEEDGEO;
   public static final String DEFAULT_COUNTRYID = "";
   public static final String DEFAULT_PRODUCTID = "";
   public static final String DEFAULT_POLICYINFO = "";
   public static final String DEFAULT_EXTERNINFO = "";
   public static final Long DEFAULT_LASTGROUPID;
   public static final PsgEventType DEFAULT_PSGEVENTTYPE;
   public static final enumOSType DEFAULT_OS;
   /**
    * Each field is identified in the encoded bytes by its tag number, not its name or position.
    * Changing a tag breaks decoding against any peer that still uses the old one. Tags 1 through
    * 12 are the REQUIRED ones.
    */
   @ProtoField(
           label = Label.REQUIRED,
           tag = 1,
           type = Datatype.STRING
   )
   public final String orderId;
   @ProtoField(
           label = Label.REQUIRED,
           tag = 2,
           type = Datatype.STRING
   )
   public final String phoneNum;
   /**
    * Declared UINT64 but held in a signed Long. An unsigned value above Long.MAX_VALUE (2^63 - 1)
    * appears here as a negative number; for example, 2^63 reads as Long.MIN_VALUE.
    */
   @ProtoField(
           label = Label.REQUIRED,
           tag = 3,
           type = Datatype.UINT64
   )
   public final Long driverId;
   /**
    * Signed INT64, unlike driverId, so a negative route id keeps its sign on the wire.
    */
   @ProtoField(
           label = Label.REQUIRED,
           tag = 4,
           type = Datatype.INT64
   )
   public final Long curRouteId;
   @ProtoField(
           label = Label.REQUIRED,
           tag = 5,
           type = Datatype.INT32
   )
   public final Integer bizType;
   @ProtoField(
           label = Label.REQUIRED,
           tag = 6,
           type = Datatype.INT32
   )
   public final Integer orderStage;
   @ProtoField(
           label = Label.REQUIRED,
           tag = 7,
           type = Datatype.STRING
   )
   public final String imei;
   @ProtoField(
           label = Label.REQUIRED,
           tag = 8,
           type = Datatype.STRING
   )
   public final String version;
   /**
    * UINT64 in a signed Long, with the same negative-reading caveat as driverId.
    */
   @ProtoField(
           label = Label.REQUIRED,
           tag = 9,
           type = Datatype.UINT64
   )
   public final Long timestamp;
   /**
    * No Datatype is given, so the field is encoded as a nested DoublePoint message; orderEndPoint
    * below is the same. Both are REQUIRED, so build() rejects a builder where either is null.
    */
   @ProtoField(
           label = Label.REQUIRED,
           tag = 10
   )
   public final DoublePoint pickupEndPoint;
   @ProtoField(
           label = Label.REQUIRED,
           tag = 11
   )
   public final DoublePoint orderEndPoint;
   @ProtoField(
           label = Label.REQUIRED,
           tag = 12,
           type = Datatype.STRING
   )
   public final String token;
   /**
    * From tag 13 on, every field is optional: build() does not require it and it may stay null.
    */
   @ProtoField(
           tag = 13,
           type = Datatype.UINT64
   )
   public final Long passengerId;
   @ProtoField(
           tag = 14,
           type = Datatype.INT32
   )
   public final Integer psgBizType;
   @ProtoField(
           tag = 15,
           type = Datatype.STRING
   )
   public final String sdkmaptype;
   @ProtoField(
           tag = 16,
           type = Datatype.STRING
   )
   public final String didiVersion;
   @ProtoField(
           tag = 17,
           type = Datatype.BOOL
   )
   public final Boolean isCarpool;
   @ProtoField(
           tag = 18,
           type = Datatype.STRING
   )
   public final String travelId;
   /**
    * Another UINT64 held in a signed Long, like passengerId above it.
    */
   @ProtoField(
           tag = 19,
           type = Datatype.UINT64
   )
   public final Long routeDbId;
   @ProtoField(
           tag = 20,
           type = Datatype.STRING
   )
   public final String lastOrderId;
   /**
    * Nested message field, declared without a Datatype in the same way as the two points.
    */
   @ProtoField(
           tag = 21
   )
   public final DebugInfo debugInfo;
   /**
    * The only repeated field. The constructor stores what immutableCopyOf returns rather than the
    * list it was given.
    */
   @ProtoField(
           label = Label.REPEATED,
           messageType = OdPoint.class,
           tag = 22
   )
   public final List<OdPoint> odPoints;
   /**
    * Its declared default is DEFAULT_CALLER ("sdk"), but that value is only a constant; it is not
    * filled in when this field is null.
    */
   @ProtoField(
           tag = 23,
           type = Datatype.STRING
   )
   public final String caller;
   /**
    * The only flag whose declared default (DEFAULT_NEEDETDA) is true; the other Boolean defaults
    * are false.
    */
   @ProtoField(
           tag = 24,
           type = Datatype.BOOL
   )
   public final Boolean needETDA;
   @ProtoField(
           tag = 25,
           type = Datatype.BOOL
   )
   public final Boolean needRefresh;
   @ProtoField(
           tag = 26,
           type = Datatype.BOOL
   )
   public final Boolean needRouteInfo;
   /**
    * Signed INT64, unlike the UINT64 ids, so negative values survive encoding unchanged.
    */
   @ProtoField(
           tag = 27,
           type = Datatype.INT64
   )
   public final Long curTrafficVersion;
   @ProtoField(
           tag = 28,
           type = Datatype.STRING
   )
   public final String lang;
   @ProtoField(
           tag = 29,
           type = Datatype.BOOL
   )
   public final Boolean noNeedGeo;
   @ProtoField(
           tag = 30,
           type = Datatype.STRING
   )
   public final String countryId;
   @ProtoField(
           tag = 31,
           type = Datatype.STRING
   )
   public final String productId;
   @ProtoField(
           tag = 32,
           type = Datatype.STRING
   )
   public final String policyInfo;
   @ProtoField(
           tag = 33,
           type = Datatype.STRING
   )
   public final String externInfo;
   @ProtoField(
           tag = 34,
           type = Datatype.INT64
   )
   public final Long lastGroupId;
   /**
    * Tags 35 and 36 are the only ENUM fields. Their Java types are PsgEventType and enumOSType,
    * whose DEFAULT_ constants name specific members.
    */
   @ProtoField(
           tag = 35,
           type = Datatype.ENUM
   )
   public final PsgEventType psgEventType;
   @ProtoField(
           tag = 36,
           type = Datatype.ENUM
   )
   public final enumOSType OS;

   /**
    * Assigns all 36 fields as given, with no null checks and no default substitution. A message
    * created directly here therefore skips the REQUIRED check that Builder.build() performs. Only
    * odPoints is not stored exactly as passed: it goes through immutableCopyOf.
    */
   public PassengerOrderRouteReqV2(String orderId, String phoneNum, Long driverId, Long curRouteId, Integer bizType, Integer orderStage, String imei, String version, Long timestamp, DoublePoint pickupEndPoint, DoublePoint orderEndPoint, String token, Long passengerId, Integer psgBizType, String sdkmaptype, String didiVersion, Boolean isCarpool, String travelId, Long routeDbId, String lastOrderId, DebugInfo debugInfo, List<OdPoint> odPoints, String caller, Boolean needETDA, Boolean needRefresh, Boolean needRouteInfo, Long curTrafficVersion, String lang, Boolean noNeedGeo, String countryId, String productId, String policyInfo, String externInfo, Long lastGroupId, PsgEventType psgEventType, enumOSType OS) {
      this.orderId = orderId;
      this.phoneNum = phoneNum;
      this.driverId = driverId;
      this.curRouteId = curRouteId;
      this.bizType = bizType;
      this.orderStage = orderStage;
      this.imei = imei;
      this.version = version;
      this.timestamp = timestamp;
      this.pickupEndPoint = pickupEndPoint;
      this.orderEndPoint = orderEndPoint;
      this.token = token;
      this.passengerId = passengerId;
      this.psgBizType = psgBizType;
      this.sdkmaptype = sdkmaptype;
      this.didiVersion = didiVersion;
      this.isCarpool = isCarpool;
      this.travelId = travelId;
      this.routeDbId = routeDbId;
      this.lastOrderId = lastOrderId;
      this.debugInfo = debugInfo;
      this.odPoints = immutableCopyOf(odPoints);
      this.caller = caller;
      this.needETDA = needETDA;
      this.needRefresh = needRefresh;
      this.needRouteInfo = needRouteInfo;
      this.curTrafficVersion = curTrafficVersion;
      this.lang = lang;
      this.noNeedGeo = noNeedGeo;
      this.countryId = countryId;
      this.productId = productId;
      this.policyInfo = policyInfo;
      this.externInfo = externInfo;
      this.lastGroupId = lastGroupId;
      this.psgEventType = psgEventType;
      this.OS = OS;
   }

   /**
    * Used only by build(). It forwards the Builder's fields in the public constructor's exact
    * parameter order. Many adjacent parameters share a type (String, Long, Boolean), so swapping
    * two here would still compile and silently mix fields. setBuilder runs only after every field
    * has been assigned.
    */
   private PassengerOrderRouteReqV2(PassengerOrderRouteReqV2.Builder builder) {
      this(builder.orderId, builder.phoneNum, builder.driverId, builder.curRouteId, builder.bizType, builder.orderStage, builder.imei, builder.version, builder.timestamp, builder.pickupEndPoint, builder.orderEndPoint, builder.token, builder.passengerId, builder.psgBizType, builder.sdkmaptype, builder.didiVersion, builder.isCarpool, builder.travelId, builder.routeDbId, builder.lastOrderId, builder.debugInfo, builder.odPoints, builder.caller, builder.needETDA, builder.needRefresh, builder.needRouteInfo, builder.curTrafficVersion, builder.lang, builder.noNeedGeo, builder.countryId, builder.productId, builder.policyInfo, builder.externInfo, builder.lastGroupId, builder.psgEventType, builder.OS);
      this.setBuilder(builder);
   }

   /**
    * The identity check short-circuits first. Because the class is final, the instanceof test
    * admits only this exact type.
    */
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof PassengerOrderRouteReqV2)) {
         return false;
      } else {
         PassengerOrderRouteReqV2 that = (PassengerOrderRouteReqV2)other;
         // Compares all 36 fields in declaration order through the inherited two-argument equals
         // and stops at the first mismatch. The cached hashCode is not compared, so two equal
         // messages may differ in whether their hash has been computed yet.
         return this.equals(this.orderId, that.orderId) && this.equals(this.phoneNum, that.phoneNum) && this.equals(this.driverId, that.driverId) && this.equals(this.curRouteId, that.curRouteId) && this.equals(this.bizType, that.bizType) && this.equals(this.orderStage, that.orderStage) && this.equals(this.imei, that.imei) && this.equals(this.version, that.version) && this.equals(this.timestamp, that.timestamp) && this.equals(this.pickupEndPoint, that.pickupEndPoint) && this.equals(this.orderEndPoint, that.orderEndPoint) && this.equals(this.token, that.token) && this.equals(this.passengerId, that.passengerId) && this.equals(this.psgBizType, that.psgBizType) && this.equals(this.sdkmaptype, that.sdkmaptype) && this.equals(this.didiVersion, that.didiVersion) && this.equals(this.isCarpool, that.isCarpool) && this.equals(this.travelId, that.travelId) && this.equals(this.routeDbId, that.routeDbId) && this.equals(this.lastOrderId, that.lastOrderId) && this.equals(this.debugInfo, that.debugInfo) && this.equals(this.odPoints, that.odPoints) && this.equals(this.caller, that.caller) && this.equals(this.needETDA, that.needETDA) && this.equals(this.needRefresh, that.needRefresh) && this.equals(this.needRouteInfo, that.needRouteInfo) && this.equals(this.curTrafficVersion, that.curTrafficVersion) && this.equals(this.lang, that.lang) && this.equals(this.noNeedGeo, that.noNeedGeo) && this.equals(this.countryId, that.countryId) && this.equals(this.productId, that.productId) && this.equals(this.policyInfo, that.policyInfo) && this.equals(this.externInfo, that.externInfo) && this.equals(this.lastGroupId, that.lastGroupId) && this.equals(this.psgEventType, that.psgEventType) && this.equals(this.OS, that.OS);
      }
   }

   /**
    * Computes the hash lazily and caches it in the inherited hashCode field, where 0 means not yet
    * computed. A message whose real hash is 0 simply recomputes it on every call. Fields are
    * folded in declaration order as ((h1 * 37 + h2) * 37 + ...) * 37 + h36, with int overflow
    * wrapping silently. Any field added to equals must also be added here, or equal messages could
    * hash differently.
    */
   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         String stringValue = this.orderId;
         // A zero kept for the last step, where it becomes the starting hash for OS when that
         // field is null.
         byte nullHash = 0;
         int fieldHash;
         if(stringValue != null) {
            fieldHash = this.orderId.hashCode();
         } else {
            fieldHash = 0;
         }

         // The first field has no earlier total, so its hash is only multiplied by 37. Each later
         // step adds its field hash to the running total and then multiplies.
         int combined = fieldHash * 37;
         stringValue = this.phoneNum;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         // Long.hashCode XORs the high and low 32 bits (value ^ value >>> 32); for example, a
         // driverId of 1L contributes 1 at this step.
         Long longValue = this.driverId;
         if(longValue != null) {
            fieldHash = longValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         longValue = this.curRouteId;
         if(longValue != null) {
            fieldHash = longValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         Integer intValue = this.bizType;
         if(intValue != null) {
            fieldHash = intValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         intValue = this.orderStage;
         if(intValue != null) {
            fieldHash = intValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.imei;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.version;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         longValue = this.timestamp;
         if(longValue != null) {
            fieldHash = longValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         DoublePoint pointValue = this.pickupEndPoint;
         if(pointValue != null) {
            fieldHash = pointValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         pointValue = this.orderEndPoint;
         if(pointValue != null) {
            fieldHash = pointValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.token;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         longValue = this.passengerId;
         if(longValue != null) {
            fieldHash = longValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         intValue = this.psgBizType;
         if(intValue != null) {
            fieldHash = intValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.sdkmaptype;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.didiVersion;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         // Boolean.hashCode is 1231 for true and 1237 for false, so a non-null flag never
         // contributes 0. For example, an isCarpool of false adds 1237 here.
         Boolean boolValue = this.isCarpool;
         if(boolValue != null) {
            fieldHash = boolValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.travelId;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         longValue = this.routeDbId;
         if(longValue != null) {
            fieldHash = longValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.lastOrderId;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         DebugInfo debugValue = this.debugInfo;
         if(debugValue != null) {
            fieldHash = debugValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         List<OdPoint> listValue = this.odPoints;
         // A null list contributes 1 rather than 0. That is the same value an empty List's
         // hashCode returns, so a null odPoints and an empty one add the same amount at this step.
         if(listValue != null) {
            fieldHash = listValue.hashCode();
         } else {
            fieldHash = 1;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.caller;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         boolValue = this.needETDA;
         if(boolValue != null) {
            fieldHash = boolValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         boolValue = this.needRefresh;
         if(boolValue != null) {
            fieldHash = boolValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         boolValue = this.needRouteInfo;
         if(boolValue != null) {
            fieldHash = boolValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         longValue = this.curTrafficVersion;
         if(longValue != null) {
            fieldHash = longValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.lang;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         boolValue = this.noNeedGeo;
         if(boolValue != null) {
            fieldHash = boolValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.countryId;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.productId;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.policyInfo;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         stringValue = this.externInfo;
         if(stringValue != null) {
            fieldHash = stringValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         longValue = this.lastGroupId;
         if(longValue != null) {
            fieldHash = longValue.hashCode();
         } else {
            fieldHash = 0;
         }

         combined = (combined + fieldHash) * 37;
         PsgEventType eventType = this.psgEventType;
         if(eventType != null) {
            fieldHash = eventType.hashCode();
         } else {
            fieldHash = 0;
         }

         // OS is the last field, so its hash is added after this multiply with no further factor
         // of 37.
         combined = (combined + fieldHash) * 37;
         enumOSType osType = this.OS;
         // result is reused to hold the last field's hash, starting from the zero in nullHash.
         result = nullHash;
         if(osType != null) {
            result = osType.hashCode();
         }

         // Worked case: with every field null, the total becomes 1 when odPoints adds its 1, and
         // is then multiplied by 37 at each of the fourteen remaining steps. The result is 37^14
         // wrapped to an int. Because 37 is odd, that product is odd and cannot wrap to 0, so an
         // all-null message still gets its hash cached.
         this.hashCode = combined + result;
         // Reads the field back so the value returned is exactly the one now cached.
         result = this.hashCode;
      }

      return result;
   }

   static {
      // Assigns the blank-final defaults by chaining from constants already set. Every Long
      // default ends up as the 0L of DEFAULT_DRIVERID and every Integer default as the 0 of
      // DEFAULT_BIZTYPE. Each line reads a constant assigned on an earlier line, and Java rejects
      // reading a blank final by simple name before it is assigned, so these lines cannot be
      // reordered freely.
      Long zero = DEFAULT_DRIVERID;
      DEFAULT_CURROUTEID = zero;
      DEFAULT_ORDERSTAGE = DEFAULT_BIZTYPE;
      DEFAULT_TIMESTAMP = zero;
      DEFAULT_PASSENGERID = DEFAULT_TIMESTAMP;
      DEFAULT_PSGBIZTYPE = DEFAULT_ORDERSTAGE;
      // DEFAULT_ISCARPOOL's false is then copied into DEFAULT_NEEDREFRESH, DEFAULT_NEEDROUTEINFO
      // and DEFAULT_NONEEDGEO through the chain below.
      DEFAULT_ISCARPOOL = Boolean.valueOf(false);
      DEFAULT_ROUTEDBID = DEFAULT_PASSENGERID;
      // The only Boolean default that is true; the chain below copies from DEFAULT_ISCARPOOL
      // instead, so it is not passed on.
      DEFAULT_NEEDETDA = Boolean.valueOf(true);
      DEFAULT_NEEDREFRESH = DEFAULT_ISCARPOOL;
      DEFAULT_NEEDROUTEINFO = DEFAULT_NEEDREFRESH;
      DEFAULT_CURTRAFFICVERSION = DEFAULT_ROUTEDBID;
      DEFAULT_NONEEDGEO = DEFAULT_NEEDROUTEINFO;
      DEFAULT_LASTGROUPID = DEFAULT_CURTRAFFICVERSION;
      // The enum defaults name specific constants, so renaming PsgEventDefault or Android in their
      // enums breaks this initializer at compile time.
      DEFAULT_PSGEVENTTYPE = PsgEventType.PsgEventDefault;
      DEFAULT_OS = enumOSType.Android;
   }

   /**
    * Mutable holder for the message's fields, set directly through its public fields or through
    * the chained setters. The order of its fields is unrelated to the tags, because the private
    * message constructor reads them by name.
    */
   public static final class Builder extends Message.Builder<PassengerOrderRouteReqV2> {
      public Long lastGroupId;
      public String caller;
      public PsgEventType psgEventType;
      public Boolean needETDA;
      public Long driverId;
      public Integer orderStage;
      public Long timestamp;
      public Boolean needRefresh;
      public Boolean needRouteInfo;
      public DoublePoint orderEndPoint;
      public List<OdPoint> odPoints;
      public Integer bizType;
      public String version;
      public String imei;
      public DoublePoint pickupEndPoint;
      public Long routeDbId;
      public Long curRouteId;
      public String token;
      public String sdkmaptype;
      public String didiVersion;
      public String lang;
      public Integer psgBizType;
      public String countryId;
      public String orderId;
      public Long passengerId;
      public String productId;
      public String lastOrderId;
      public String phoneNum;
      public String externInfo;
      public Long curTrafficVersion;
      public String policyInfo;
      public String travelId;
      public enumOSType OS;
      public DebugInfo debugInfo;
      public Boolean isCarpool;
      public Boolean noNeedGeo;

      /**
       * Starts with every field null; the DEFAULT_ constants are not filled in here either.
       */
      public Builder() {
      }

      /**
       * Copies every field from an existing message so it can be altered and rebuilt. A null
       * message leaves an empty builder after super(message) runs.
       */
      public Builder(PassengerOrderRouteReqV2 message) {
         super(message);
         if(message != null) {
            this.orderId = message.orderId;
            this.phoneNum = message.phoneNum;
            this.driverId = message.driverId;
            this.curRouteId = message.curRouteId;
            this.bizType = message.bizType;
            this.orderStage = message.orderStage;
            this.imei = message.imei;
            this.version = message.version;
            this.timestamp = message.timestamp;
            this.pickupEndPoint = message.pickupEndPoint;
            this.orderEndPoint = message.orderEndPoint;
            this.token = message.token;
            this.passengerId = message.passengerId;
            this.psgBizType = message.psgBizType;
            this.sdkmaptype = message.sdkmaptype;
            this.didiVersion = message.didiVersion;
            this.isCarpool = message.isCarpool;
            this.travelId = message.travelId;
            this.routeDbId = message.routeDbId;
            this.lastOrderId = message.lastOrderId;
            this.debugInfo = message.debugInfo;
            // The only field not assigned by reference: odPoints goes through copyOf instead of
            // taking the message's list directly.
            this.odPoints = copyOf(message.odPoints);
            this.caller = message.caller;
            this.needETDA = message.needETDA;
            this.needRefresh = message.needRefresh;
            this.needRouteInfo = message.needRouteInfo;
            this.curTrafficVersion = message.curTrafficVersion;
            this.lang = message.lang;
            this.noNeedGeo = message.noNeedGeo;
            this.countryId = message.countryId;
            this.productId = message.productId;
            this.policyInfo = message.policyInfo;
            this.externInfo = message.externInfo;
            this.lastGroupId = message.lastGroupId;
            this.psgEventType = message.psgEventType;
            this.OS = message.OS;
         }
      }

      /**
       * checkRequiredFields runs before the message exists, so a builder whose REQUIRED fields
       * (tags 1 to 12) are not all set is rejected there. Optional fields may stay null. Nothing
       * here clears the builder, so it can be changed and built again.
       */
      public PassengerOrderRouteReqV2 build() {
         this.checkRequiredFields();
         return new PassengerOrderRouteReqV2(this);
      }

      /**
       * Each setter stores its argument as given, null included, and returns this so calls can be
       * chained. Apart from odPoints, no setter validates its value.
       */
      public PassengerOrderRouteReqV2.Builder OS(enumOSType OS) {
         this.OS = OS;
         return this;
      }

      /**
       * bizType is REQUIRED, so it must be set here or through the public field before build().
       */
      public PassengerOrderRouteReqV2.Builder bizType(Integer bizType) {
         this.bizType = bizType;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder caller(String caller) {
         this.caller = caller;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder countryId(String countryId) {
         this.countryId = countryId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder curRouteId(Long curRouteId) {
         this.curRouteId = curRouteId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder curTrafficVersion(Long curTrafficVersion) {
         this.curTrafficVersion = curTrafficVersion;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder debugInfo(DebugInfo debugInfo) {
         this.debugInfo = debugInfo;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder didiVersion(String didiVersion) {
         this.didiVersion = didiVersion;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder driverId(Long driverId) {
         this.driverId = driverId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder externInfo(String externInfo) {
         this.externInfo = externInfo;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder imei(String imei) {
         this.imei = imei;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder isCarpool(Boolean isCarpool) {
         this.isCarpool = isCarpool;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder lang(String lang) {
         this.lang = lang;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder lastGroupId(Long lastGroupId) {
         this.lastGroupId = lastGroupId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder lastOrderId(String lastOrderId) {
         this.lastOrderId = lastOrderId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder needETDA(Boolean needETDA) {
         this.needETDA = needETDA;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder needRefresh(Boolean needRefresh) {
         this.needRefresh = needRefresh;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder needRouteInfo(Boolean needRouteInfo) {
         this.needRouteInfo = needRouteInfo;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder noNeedGeo(Boolean noNeedGeo) {
         this.noNeedGeo = noNeedGeo;
         return this;
      }

      /**
       * Unlike the other setters, this one passes the list through checkForNulls before storing
       * it, which screens it for null entries.
       */
      public PassengerOrderRouteReqV2.Builder odPoints(List<OdPoint> odPoints) {
         this.odPoints = checkForNulls(odPoints);
         return this;
      }

      public PassengerOrderRouteReqV2.Builder orderEndPoint(DoublePoint orderEndPoint) {
         this.orderEndPoint = orderEndPoint;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder orderId(String orderId) {
         this.orderId = orderId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder orderStage(Integer orderStage) {
         this.orderStage = orderStage;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder passengerId(Long passengerId) {
         this.passengerId = passengerId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder phoneNum(String phoneNum) {
         this.phoneNum = phoneNum;
         return this;
      }

      /**
       * Passing null for a REQUIRED field like this one is accepted here; the gap only surfaces
       * when build() checks required fields.
       */
      public PassengerOrderRouteReqV2.Builder pickupEndPoint(DoublePoint pickupEndPoint) {
         this.pickupEndPoint = pickupEndPoint;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder policyInfo(String policyInfo) {
         this.policyInfo = policyInfo;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder productId(String productId) {
         this.productId = productId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder psgBizType(Integer psgBizType) {
         this.psgBizType = psgBizType;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder psgEventType(PsgEventType psgEventType) {
         this.psgEventType = psgEventType;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder routeDbId(Long routeDbId) {
         this.routeDbId = routeDbId;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder sdkmaptype(String sdkmaptype) {
         this.sdkmaptype = sdkmaptype;
         return this;
      }

      /**
       * timestamp is declared UINT64 in the message, so the same signed-Long caveat as driverId
       * applies.
       */
      public PassengerOrderRouteReqV2.Builder timestamp(Long timestamp) {
         this.timestamp = timestamp;
         return this;
      }

      /**
       * token is the last REQUIRED field by tag (12); every field after tag 12 may be left unset.
       */
      public PassengerOrderRouteReqV2.Builder token(String token) {
         this.token = token;
         return this;
      }

      public PassengerOrderRouteReqV2.Builder travelId(String travelId) {
         this.travelId = travelId;
         return this;
      }

      /**
       * Like every other setter, returns this, so the chain can end with build().
       */
      public PassengerOrderRouteReqV2.Builder version(String version) {
         this.version = version;
         return this;
      }
   }
}
