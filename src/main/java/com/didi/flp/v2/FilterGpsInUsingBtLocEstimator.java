/*
 * Decides whether a phone GPS fix should be dropped because a fresh Bluetooth location is
 * available and the GPS fix disagrees with it. The thresholds are static and are loaded once from
 * ApolloProxy when the singleton is built. shouldFilter passes the fix through a chain of gates
 * and returns true only if every gate passes. Each filtered fix increments filterIndex up to
 * filterCountMax and is reported through OmegaSDK. reset lets filtering resume.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterGpsInUsingBtLocEstimator {

    //最多过滤gps的个数
    private static int filterCountMax = 0;
    //速度的阈值范围
    private static double speedMax = 0;
    //hdop的阈值范围
    private static double hdopMax = 0;
    //线度改变的阈值范围
    private static double lineAngleChangedMax = 9;
    //行驶方向的阈值范围
    private static double angleMax = 0;
    //最小是连续行驶的点
    private static double lineCountMin = 3;
    //两点连续的时间间隔
    private static long maxContinuousGapMs = 2000;

    //过滤的 次数
    private int filterIndex = 0;

    public static FilterGpsInUsingBtLocEstimator getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Config slots in order are: count cap, speed, hdop, line-angle change, minimum line count and
     * direction angle. A null config sets the cap to 0, which disables filtering, while the other
     * thresholds keep their defaults. maxContinuousGapMs cannot be configured.
     */
    private FilterGpsInUsingBtLocEstimator() {
        int[] configs = ApolloProxy.getInstance().getFilterGpsUsingBtLocConfig();
        if (configs == null) {
            filterCountMax = 0;
        } else {
            filterCountMax = configs[0];
            speedMax = configs[1];
            hdopMax = configs[2];
            lineAngleChangedMax = configs[3];
            lineCountMin = configs[4];
            angleMax = configs[5];
        }
        StringUtils.info("flpsdk_filter_gps_using_bt_loc:FILTER_COUNT_MAX = " + filterCountMax
                + " FILTER_SPEED_MAX = " + speedMax + " FILTER_HDOP_MAX = " + hdopMax
                + " LOC_LINE_ANGLE_CHANGED_MAX = " + lineAngleChangedMax + " LOC_LINE_COUNT = " + lineCountMin
                + " FILTER_ANGLE_MAX = " + angleMax + " ");
    }

    private static class InstanceHolder {
        private static FilterGpsInUsingBtLocEstimator instance = new FilterGpsInUsingBtLocEstimator();
    }

    /**
     * @param history   :历史gps点集合
     * @param btLocation：bt 点
     * @param gpsLocation：gps 点
     * @param hdop：hdop 值
     * @return 是否过滤该gps点
     */
    public boolean shouldFilter(ArrayList<FLPLocation> history, FLPLocation btLocation, Location gpsLocation, double hdop) {
        if (btLocation == null) {
            return false;
        }
        if (!btLocation.getProvider().equals("bluetooth-gps") && !btLocation.getProvider().equals("bluetooth-flp")) {
            return false;
        }
        // Age of the Bluetooth fix on the elapsed-realtime clock. A fix older than 1300 ms is
        // never used, and the same value later serves as the speed divisor.
        long timeGap = SystemClock.elapsedRealtime() - btLocation.getElapsedRealtime();
        if (timeGap > 1300) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter timegap = " + timeGap);
            return false;
        }
        // Once filterIndex reaches the cap, nothing more is filtered until reset() is called.
        if (filterCountMax == 0 || filterIndex >= filterCountMax) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter mFilterGpsIndex = " + filterIndex);
            return false;
        }
        // When all four criteria are disabled, there is nothing to judge by, so the fix is kept.
        if (lineCountMin <= 0 && angleMax <= 0 && speedMax <= 0 && hdopMax <= 0) {
            return false;
        }
        //轨迹不够长,不进行触发
        if (lineCountMin > 0 && history.size() < lineCountMin) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] :"
                    + "not filter " + " history location count " + " = " + history.size());
            return false;
        }
        // Walks the consecutive pairs among the last lineCountMin history points. With size 5 and
        // lineCountMin 3, i takes the values 4 and 3, checking pairs (4,3) and (3,2). Each pair
        // needs known line directions, a turn no larger than lineAngleChangedMax and at most 2000
        // ms between points. With lineCountMin of 1 or less the loop does nothing.
        for (int i = history.size() - 1; i > (history.size() - lineCountMin); i--) {
            FLPLocation currentLoc = history.get(i);
            FLPLocation previousLoc = history.get(i - 1);
            double currentAngle = currentLoc.getLineDirection();
            double previewAngle = previousLoc.getLineDirection();
            if (currentAngle < 0 || previewAngle < 0) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter history location not sure line");
                return false;
            }
            if (lineAngleChangedMax > 0 && CoordinateUtils.angleDiff(currentAngle,
                    previewAngle) > lineAngleChangedMax) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter history location not line");
                return false;
            }
            if (currentLoc.getElapsedRealtime() - previousLoc.getElapsedRealtime() > maxContinuousGapMs) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter history location" +
                        " time not continues");
                return false;
            }
        }
        double lon = btLocation.getLongitude();
        double lat = btLocation.getLatitude();
        double angleDiff = -1;
        // Compares the bearing from the Bluetooth point to the GPS fix with the Bluetooth line
        // direction. Filtering continues only if the GPS fix lies at least angleMax off that
        // direction. When this gate is disabled, angleDiff stays -1 in the log and the report.
        if (angleMax > 0) {
            double currentAngle = CoordinateUtils.bearing(lon, lat, gpsLocation.getLongitude(),
                    gpsLocation.getLatitude());
            if (btLocation.getLineDirection() < 0) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter last location line direction <0");
                return false;
            }
            angleDiff = CoordinateUtils.angleDiff(currentAngle, btLocation.getLineDirection());
            if (angleDiff < angleMax) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter angleDiff = " + angleDiff);
                return false;
            }
        }
        // Implied jump speed per second between the Bluetooth point and the GPS fix. For example,
        // a distance of 30 with timeGap 500 gives 60. A timeGap of 0 yields Infinity, or NaN at
        // zero distance, and neither value is below speedMax.
        double speed = CoordinateUtils.distance(lon, lat, gpsLocation.getLongitude(), gpsLocation.getLatitude()) / (timeGap / 1000.0);
        if (speedMax > 0 && speed < speedMax) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter speed = " + speed);
            return false;
        }
        // An hdop of 0 or less is treated as unknown and does not stop filtering.
        if (hdopMax > 0 && hdop > 0 && hdop < hdopMax) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter hdop = " + hdop);
            return false;
        }
        StringUtils.info("filter gps:gps_lon =" + gpsLocation.getLongitude() + " gps_lat =" + gpsLocation.getLatitude()
                + " speed = " + speed + " index = " + filterIndex + " timeGap = " + timeGap + " angleDiff = " + angleDiff
                + " hdop = " + hdop + " ");
        // The report uses the index before it is incremented, so the first filtered fix reports 0.
        trackFilter(speed, filterIndex, timeGap, angleDiff, hdop);
        filterIndex++;
        return true;
    }

    private void trackFilter(double speed, int filterIndex, long timeGap, double angleDiff, double hdop) {
        //上报一次过滤情况
        Map<String, Object> params = new HashMap<>();
        params.put("angle_diff", String.valueOf(angleDiff));
        params.put("filter_index", String.valueOf(filterIndex));
        params.put("hdop", String.valueOf(hdop));
        params.put("speed", String.valueOf(speed));
        params.put("time_gap", String.valueOf(timeGap));
        OmegaSDK.trackEvent("tech_locsdk_filter_gps_using_bt_loc", params);
    }

    public void reset() {
        if (filterIndex != 0) {
            filterIndex = 0;
        }
    }
}
