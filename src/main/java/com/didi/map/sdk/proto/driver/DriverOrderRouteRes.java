/*
 * Carries a driver route response as an immutable Wire protobuf message: a required ret and msg,
 * then route ids and geometry, link infos, point lists, two nested result messages, several opaque
 * byte payloads and scalar values such as eta, distance and confidence, under tags 1 to 23.
 * Instances come from the 23-argument public constructor or from a Builder whose build() first
 * checks the required fields. The four repeated fields are stored through immutableCopyOf, and
 * equals and hashCode walk all 23 fields in declaration order. Adding a field means updating both
 * constructors, the Builder's fields, its copy constructor and setters, equals and hashCode
 * together.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class DriverOrderRouteRes extends Message {

	/**
	 * The constructors never substitute these defaults, so a field left unset stays null in the
	 * message.
	 */
	public static final String DEFAULT_MSG = "";
	public static final Integer DEFAULT_RET = 0;
	public static final List<Long> DEFAULT_ROUTEIDS = Collections.emptyList();
	public static final List<DiffGeoPoints> DEFAULT_ROUTEGEOS = Collections.emptyList();
	public static final ByteString DEFAULT_ROUTEENGINERESPACK = ByteString.EMPTY;
	/**
	 * Several defaults alias an earlier constant instead of repeating the literal. This one is
	 * DEFAULT_RET (0), so the referenced constant must stay declared above its user for the
	 * initializer to compile.
	 */
	public static final Integer DEFAULT_CURDSTROUTEGEOINDEX = DEFAULT_RET;
	public static final Long DEFAULT_LOGID = 0L;
	public static final List<RouteInfo> DEFAULT_LINKINFOS = Collections.emptyList();
	/**
	 * This alias chain is DEFAULT_SCTXVERSION to DEFAULT_NAVIFLAG to DEFAULT_CURDSTROUTEGEOINDEX
	 * to DEFAULT_RET, so all of them are 0.
	 */
	public static final Integer DEFAULT_NAVIFLAG = DEFAULT_CURDSTROUTEGEOINDEX;
	public static final ByteString DEFAULT_MOCKTRAJ = DEFAULT_ROUTEENGINERESPACK;
	public static final String DEFAULT_DEBUGMSG = "";
	public static final Long DEFAULT_ROUTEDBID = DEFAULT_LOGID;
	public static final List<OdPoint> DEFAULT_ODPOINTS = Collections.emptyList();
	/**
	 * The byte defaults chain DEFAULT_EXTENDDATA to DEFAULT_EVENT to DEFAULT_MOCKTRAJ to
	 * DEFAULT_ROUTEENGINERESPACK, so all four are ByteString.EMPTY.
	 */
	public static final ByteString DEFAULT_EVENT = DEFAULT_MOCKTRAJ;

	public static final String DEFAULT_TRACEID = "";
	/**
	 * eta and distance default to -1 rather than 0, and DEFAULT_DISTANCE takes its value from
	 * DEFAULT_ETA, so changing one changes both.
	 */
	public static final Integer DEFAULT_ETA = -1;
	public static final Integer DEFAULT_DISTANCE = DEFAULT_ETA;
	public static final Integer DEFAULT_SCTXVERSION = DEFAULT_NAVIFLAG;
	public static final Boolean DEFAULT_MANDATORY = false;
	public static final Double DEFAULT_CONFIDENCE = 0.0D;
	public static final ByteString DEFAULT_EXTENDDATA = DEFAULT_EVENT;

	/**
	 * ret and msg are the only REQUIRED fields. build() rejects a builder lacking either, but the
	 * public constructor performs no such check.
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	@ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
	public final String msg;

	/**
	 * Each tag number is the field's identity in the encoded bytes, so renumbering breaks reading
	 * data encoded under the old numbers.
	 */
	@ProtoField(tag = 3, type = Datatype.INT64, label = Label.REPEATED)
	public final List<Long> routeIds;

	@ProtoField(tag = 4, label = Label.REPEATED, messageType = DiffGeoPoints.class)
	public final List<DiffGeoPoints> routeGeos;

	@ProtoField(tag = 5, type = Datatype.BYTES)
	public final ByteString routeEngineResPack;

	@ProtoField(tag = 6, type = Datatype.INT32)
	public final Integer curDstRouteGeoIndex;

	/**
	 * A UINT64 is carried in a signed Long, so values above Long.MAX_VALUE read back as negative
	 * numbers; routeDbId works the same way.
	 */
	@ProtoField(tag = 7, type = Datatype.UINT64)
	public final Long logId;

	@ProtoField(tag = 8, label = Label.REPEATED, messageType = RouteInfo.class)
	public final List<RouteInfo> linkInfos;

	@ProtoField(tag = 9, type = Datatype.INT32)
	public final Integer naviFlag;
	
	@ProtoField(tag = 10)
	public final DynamicRouteRes dynamicRouteRes;

	@ProtoField(tag = 11, type = Datatype.BYTES)
	public final ByteString mocktraj;

	@ProtoField(tag = 12, type = Datatype.STRING)
	public final String debugMsg;

	@ProtoField(tag = 13, type = Datatype.UINT64)
	public final Long routeDbId;

	@ProtoField(tag = 14, label = Label.REPEATED, messageType = OdPoint.class)
	public final List<OdPoint> odPoints;

	@ProtoField(tag = 15)
	public final SessionRes sessionRes;

	@ProtoField(tag = 16, type = Datatype.BYTES)
	public final ByteString event;

	@ProtoField(tag = 17, type = Datatype.STRING)
	public final String traceId;

	@ProtoField(tag = 18, type = Datatype.INT32)
	public final Integer eta;

	@ProtoField(tag = 19, type = Datatype.INT32)
	public final Integer distance;

	@ProtoField(tag = 20, type = Datatype.INT32)
	public final Integer sctxVersion;

	@ProtoField(tag = 21, type = Datatype.BOOL)
	public final Boolean mandatory;

	@ProtoField(tag = 22, type = Datatype.DOUBLE)
	public final Double confidence;

	@ProtoField(tag = 23, type = Datatype.BYTES)
	public final ByteString extendData;

	/**
	 * Only the four lists go through immutableCopyOf. Strings, ByteStrings, boxed numbers and
	 * nested messages are assigned as given, and this path neither checks required fields nor
	 * attaches unknown fields.
	 */
	public DriverOrderRouteRes(Integer ret, String msg, List<Long> routeIds, List<DiffGeoPoints> routeGeos,
			ByteString routeEngineResPack, Integer curDstRouteGeoIndex, Long logId, List<RouteInfo> linkInfos,
			Integer naviFlag, DynamicRouteRes dynamicRouteRes, ByteString mocktraj, String debugMsg, Long routeDbId,
			List<OdPoint> odPoints, SessionRes sessionRes, ByteString event, String traceId, Integer eta, Integer distance,
			Integer sctxVersion, Boolean mandatory, Double confidence, ByteString extendData) {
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
	 * Only build() calls this, after checkRequiredFields. setBuilder then carries the builder's
	 * unknown fields into the message, and the arguments follow the same positional order as the
	 * public constructor.
	 */
	private DriverOrderRouteRes(Builder builder) {
		this(builder.ret, builder.msg, builder.routeIds, builder.routeGeos, builder.routeEngineResPack,
				builder.curDstRouteGeoIndex, builder.logId, builder.linkInfos, builder.naviFlag, builder.dynamicRouteRes,
				builder.mocktraj, builder.debugMsg, builder.routeDbId, builder.odPoints, builder.sessionRes, builder.event,
				builder.traceId, builder.eta, builder.distance, builder.sctxVersion, builder.mandatory, builder.confidence,
				builder.extendData);
		setBuilder(builder);
	}

	/**
	 * The fields are public and mutable, so assigning a list directly skips the checkForNulls step
	 * that the list setters apply.
	 */
	public static final class Builder extends Message.Builder<DriverOrderRouteRes> {

		public Integer ret;

		public String msg;

		public List<Long> routeIds;

		public List<DiffGeoPoints> routeGeos;

		public ByteString routeEngineResPack;

		public Integer curDstRouteGeoIndex;

		public Long logId;

		public List<RouteInfo> linkInfos;

		public Integer naviFlag;
		
		public DynamicRouteRes dynamicRouteRes;

		public ByteString mocktraj;

		public String debugMsg;

		public Long routeDbId;

		public List<OdPoint> odPoints;

		public SessionRes sessionRes;

		public ByteString event;

		public String traceId;

		public Integer eta;

		public Integer distance;

		public Integer sctxVersion;

		public Boolean mandatory;

		public Double confidence;

		public ByteString extendData;

		public Builder() {
			super();
		}

		/**
		 * A null message returns at once with every field null. Otherwise lists pass through
		 * copyOf while all other fields are assigned directly from the message.
		 */
		public Builder(DriverOrderRouteRes message) {
			super(message);
			if (message == null)
				return;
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

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder msg(String msg) {
			this.msg = msg;
			return this;
		}

		/**
		 * All four repeated-field setters route through Wire's checkForNulls, which rejects a list
		 * containing null elements; the scalar setters store their argument unchecked.
		 */
		public Builder routeIds(List<Long> routeIds) {
			this.routeIds = checkForNulls(routeIds);
			return this;
		}

		public Builder routeGeos(List<DiffGeoPoints> routeGeos) {
			this.routeGeos = checkForNulls(routeGeos);
			return this;
		}

		public Builder routeEngineResPack(ByteString routeEngineResPack) {
			this.routeEngineResPack = routeEngineResPack;
			return this;
		}

		public Builder curDstRouteGeoIndex(Integer curDstRouteGeoIndex) {
			this.curDstRouteGeoIndex = curDstRouteGeoIndex;
			return this;
		}

		public Builder logId(Long logId) {
			this.logId = logId;
			return this;
		}

		public Builder linkInfos(List<RouteInfo> linkInfos) {
			this.linkInfos = checkForNulls(linkInfos);
			return this;
		}

		public Builder naviFlag(Integer naviFlag) {
			this.naviFlag = naviFlag;
			return this;
		}
		
		public Builder dynamicRouteRes(DynamicRouteRes dynamicRouteRes) {
			this.dynamicRouteRes = dynamicRouteRes;
			return this;
		}

		public Builder mocktraj(ByteString mocktraj) {
			this.mocktraj = mocktraj;
			return this;
		}

		public Builder debugMsg(String debugMsg) {
			this.debugMsg = debugMsg;
			return this;
		}

		public Builder routeDbId(Long routeDbId) {
			this.routeDbId = routeDbId;
			return this;
		}

		public Builder odPoints(List<OdPoint> odPoints) {
			this.odPoints = checkForNulls(odPoints);
			return this;
		}

		public Builder sessionRes(SessionRes sessionRes) {
			this.sessionRes = sessionRes;
			return this;
		}

		public Builder event(ByteString event) {
			this.event = event;
			return this;
		}

		public Builder traceId(String traceId) {
			this.traceId = traceId;
			return this;
		}

		public Builder eta(Integer eta) {
			this.eta = eta;
			return this;
		}

		public Builder distance(Integer distance) {
			this.distance = distance;
			return this;
		}

		public Builder sctxVersion(Integer sctxVersion) {
			this.sctxVersion = sctxVersion;
			return this;
		}

		public Builder mandatory(Boolean mandatory) {
			this.mandatory = mandatory;
			return this;
		}

		public Builder confidence(Double confidence) {
			this.confidence = confidence;
			return this;
		}

		public Builder extendData(ByteString extendData) {
			this.extendData = extendData;
			return this;
		}

		@Override
		public DriverOrderRouteRes build() {
			// The required-field check runs before construction, so a missing ret or msg stops the
			// build before any message exists.
			checkRequiredFields();
			return new DriverOrderRouteRes(this);
		}
	}

	/**
	 * Equality covers the 23 declared fields through the inherited null-safe equals(a, b) helper.
	 * Unknown fields carried by setBuilder take no part in it.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof DriverOrderRouteRes))
			return false;
		DriverOrderRouteRes o = (DriverOrderRouteRes) obj;
		return equals(ret, o.ret) && equals(msg, o.msg) && equals(routeIds, o.routeIds) && equals(routeGeos, o.routeGeos)
				&& equals(routeEngineResPack, o.routeEngineResPack) && equals(curDstRouteGeoIndex, o.curDstRouteGeoIndex)
				&& equals(logId, o.logId) && equals(linkInfos, o.linkInfos) && equals(naviFlag, o.naviFlag)
				&& equals(dynamicRouteRes, o.dynamicRouteRes) && equals(mocktraj, o.mocktraj) && equals(debugMsg, o.debugMsg)
				&& equals(routeDbId, o.routeDbId) && equals(odPoints, o.odPoints) && equals(sessionRes, o.sessionRes)
				&& equals(event, o.event) && equals(traceId, o.traceId) && equals(eta, o.eta) && equals(distance, o.distance)
				&& equals(sctxVersion, o.sctxVersion) && equals(mandatory, o.mandatory) && equals(confidence, o.confidence)
				&& equals(extendData, o.extendData);
	}

	@Override
	public int hashCode() {
		// Each field folds in as result*37 plus its hash with int overflow wrapping. A null scalar
		// adds 0 and a null list adds 1. For example, ret 1, msg "" and null routeIds and
		// routeGeos give 1, then 37, then 1370, then 50691.
		int result = hashCode;
		// 0 marks the cache as unfilled, so a message whose hash really comes out as 0 is
		// recomputed on every call.
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (msg != null ? msg.hashCode() : 0);
			result = result * 37 + (routeIds != null ? routeIds.hashCode() : 1);
			result = result * 37 + (routeGeos != null ? routeGeos.hashCode() : 1);
			result = result * 37 + (routeEngineResPack != null ? routeEngineResPack.hashCode() : 0);
			result = result * 37 + (curDstRouteGeoIndex != null ? curDstRouteGeoIndex.hashCode() : 0);
			result = result * 37 + (logId != null ? logId.hashCode() : 0);
			result = result * 37 + (linkInfos != null ? linkInfos.hashCode() : 1);
			result = result * 37 + (naviFlag != null ? naviFlag.hashCode() : 0);
			result = result * 37 + (dynamicRouteRes != null ? dynamicRouteRes.hashCode() : 0);
			result = result * 37 + (mocktraj != null ? mocktraj.hashCode() : 0);
			result = result * 37 + (debugMsg != null ? debugMsg.hashCode() : 0);
			result = result * 37 + (routeDbId != null ? routeDbId.hashCode() : 0);
			result = result * 37 + (odPoints != null ? odPoints.hashCode() : 1);
			result = result * 37 + (sessionRes != null ? sessionRes.hashCode() : 0);
			result = result * 37 + (event != null ? event.hashCode() : 0);
			result = result * 37 + (traceId != null ? traceId.hashCode() : 0);
			result = result * 37 + (eta != null ? eta.hashCode() : 0);
			result = result * 37 + (distance != null ? distance.hashCode() : 0);
			result = result * 37 + (sctxVersion != null ? sctxVersion.hashCode() : 0);
			result = result * 37 + (mandatory != null ? mandatory.hashCode() : 0);
			result = result * 37 + (confidence != null ? confidence.hashCode() : 0);
			result = result * 37 + (extendData != null ? extendData.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}
}
