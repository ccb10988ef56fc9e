/*
 * Per-fix record for road matching, holding raw position and motion, VDR bearing state, and
 * probability maps exposed as public fields. The maps come in two key forms, Long link ids and
 * String ids, with separate fused flags and fused coordinates for each form. The main constructor
 * fills the record from a platform Location plus an optional VDR result. The deprecated
 * constructor fills it from an internal location, converting WGS84 to GCJ-02 first. The
 * no-argument constructor creates only the String-keyed maps.
 */
package com.didi.flp.data_structure;

import android.location.Location;

import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.v2.LocUtils;
import com.didi.vdr.entity.DidiVDRLocation;
import com.didi.flp.v2.entity.InternalLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GPSInternalWrapper {
	public long timeStamp; // GPS时间戳
	public double lon; // 经度
	public double lat; // 纬度
	public float speed; // 速度
	public float bearing; // 方向
	public float locDirection; //参考线方向
	public float accuracy; // 精度

	public Map<Long, Float> obsMatrix_; // 观察概率
	public Map<Long, Map<Long, Float>> transMatrix_; // 转移概率
	public Map<Long, Float> viterbi_; // 概率
	public boolean fused_; // 是否融合
	public double fusion_lon_; // 融合后的经纬度
	public double fusion_lat_;
	public Long matchLink_; // 匹配的GCJ02路段
	public Map<Long, Point2Link> point2Links = null;
	/**
	 * These statistics start at -1 and nothing in the constructors sets them.
	 */
	public float angleDiffs50 = -1;
	public float angleDiffs80 = -1;
	public float dists50 = -1;
	public float dists80 = -1;
	public float verticalDist50 = -1;
	public float planCount = -1;
	public int smoothCount_ = 0;
	public boolean isRestrain = false; // 是否约束
	public boolean isContainMainSideRoad = false; // 是否包含主辅路
	public float vdrAngle = -1;
	/**
	 * Set to 1 when the VDR bearing source value is at least 2; otherwise stays 0.
	 */
	public float isVdrAngle; // 航向角来自vdr
	public boolean standalone = false; // vdr纯定位模式
	// VDR
	public int vdrRecallState = -1;
	/**
	 * Starts at 361 and is replaced only when the VDR recall state is 0, 2 or 3.
	 */
	public float vdrAngleChange = 361;

	private int coordinateType = 1; // 坐标类型：1：GCJ02 0：wgs84

	public double fusion_lon = 0; // 融合后经度
	public double fusion_lat = 0; // 融合后纬度
	public Map<String, Float> obsMatrix = null; // 观察概率
	public Map<String, Map<String, Float>> transMatrix = null; // 转移概率
	public Map<String, Float> viterbi = null; // viterbi概率
	public VirtualLink matchLink = null; // 匹配路段

	public boolean fused = false; // 是否融合

	public VirtualLink smoothLink = null; // 过滤的结果
	public int smoothCount = 0; // 跟着连续几个纠偏点走

	public int retainDist = 15;   // 离vlink的距离
    public int flpSource4Statistics = 1;// 用于flp统计，指定输出是否是虚拟位置 1，指非纠偏点 ， 11：虚拟位置，12：被点

	/**
	 * location must be non-null. curts is unboxed, so null throws, and it is divided by 1000 with
	 * truncation, e.g. 12,345,678 becomes 12,345.
	 */
	public GPSInternalWrapper(Location location, DidiVDRLocation vdrLoc, Long curts) {
        int source4Stat = LocUtils.getGpsSource(location);
        // Only source codes 11 and 12 are kept; every other value maps to 1.
        if (source4Stat == 11){
            this.flpSource4Statistics = 11;
        }else if (source4Stat == 12){
            this.flpSource4Statistics = 12;
        }else {
            this.flpSource4Statistics = 1;
        }
		timeStamp = curts / 1000;
		lon = location.getLongitude();
		lat = location.getLatitude();
		speed = location.getSpeed();
		bearing = location.getBearing();
		accuracy = location.getAccuracy();

		obsMatrix = new ConcurrentHashMap<>();
		transMatrix = new ConcurrentHashMap<>();
		viterbi = new ConcurrentHashMap<>();

		obsMatrix_ = new ConcurrentHashMap<>();
		transMatrix_ = new ConcurrentHashMap<>();
		viterbi_ = new ConcurrentHashMap<>();
		point2Links = new ConcurrentHashMap<>();
		// A non-negative VDR bearing takes priority; otherwise the GPS bearing is used.
		if (vdrLoc != null && vdrLoc.vdr_bearing >= 0) {
			vdrAngle = vdrLoc.vdr_bearing;
		} else {
			vdrAngle = bearing;
		}
		if (vdrLoc != null) {
			vdrRecallState = vdrLoc.vdr_recall_state;
			if (vdrRecallState == 0 || vdrRecallState == 2 || vdrRecallState == 3) {
				vdrAngleChange = vdrLoc.vdr_angle_diff;
			}
			// Standalone only when VDR reports static status 1 and speed is below 0.20 (m/s, per
			// Location.getSpeed).
			standalone = vdrLoc.staticStatus == 1 && speed < 0.20;
			// isVdrAngle becomes 1 when as[0] is at least 2.
			if(vdrLoc.as[0]>=2){
				isVdrAngle = 1f;
			}
		}

	}
    @Deprecated
	public GPSInternalWrapper(InternalLocation gps, Long curts) {
		double[] latlon = CoordinateUtils.wgs84ToGcj02(gps.getLongitude(), gps.getLatitude());
		timeStamp = curts / 1000;
		lon = latlon[0];
		lat = latlon[1];
		this.speed = gps.getSpeed();
		this.bearing = gps.getBearing();
		this.accuracy = gps.getAccuracy();

		obsMatrix = new ConcurrentHashMap<>();
		transMatrix = new ConcurrentHashMap<>();
		viterbi = new ConcurrentHashMap<>();

		obsMatrix_ = new ConcurrentHashMap<>();
		transMatrix_ = new ConcurrentHashMap<>();
		viterbi_ = new ConcurrentHashMap<>();
		point2Links = new ConcurrentHashMap<>();
		if (gps.getVdrBearing()>= 0) {
			vdrAngle = gps.getVdrBearing();
		} else {
			vdrAngle = bearing;
		}
		vdrRecallState = gps.getVdrRecallState();
		if (vdrRecallState == 0 || vdrRecallState == 2 || vdrRecallState == 3) {
			vdrAngleChange = gps.getVdrAngleDiff();

		}
		standalone = gps.getStaticStatus() == 1 && speed < 0.20;

		if(gps.getVdrBearingSrc() >=2){
			isVdrAngle = 1f;
		}
	}

	/**
	 * Only the String-keyed maps are created; obsMatrix_, transMatrix_, viterbi_ and point2Links
	 * stay null.
	 */
	public GPSInternalWrapper() {
		obsMatrix = new ConcurrentHashMap<>();
		transMatrix = new ConcurrentHashMap<>();
		viterbi = new ConcurrentHashMap<>();
	}
}
