/*
 * Decides whether a location falls inside configured latitude and longitude bounds and reports the
 * first out-of-bounds fix to Omega. One shared instance is created through the Holder class and
 * reads its RestrictLatLngArea once from ApolloProxy, so bounds and switches stay fixed for that
 * instance. checkAndReportOutOfArea combines the allowNoneChinaLoc switch with isInChinaArea.
 * isInChinaAreaStrict also rejects points in an optional inner box.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图相关--定位数据
 */
public class ChinaAreaManager {

    public static void log(String msg) {
        LogHelper.d("ChinaAreaManager, " + msg);
    }

    public final RestrictLatLngArea area;
    public Context context;
    /**
     * Set only after an event is actually sent, so hits that are not sampled leave it false and
     * later hits get another sampling chance.
     */
    public boolean reported;   // 是否上报中国外数据

    private ChinaAreaManager() {
        area = ApolloProxy.getRestrictLatLngArea();
        log("init:" + area);
    }

    public static class Holder {
        /**
         * The JVM initializes Holder on first access, so the constructor runs once without
         * explicit locking.
         */
        public static final ChinaAreaManager INSTANCE = new ChinaAreaManager();

        public static ChinaAreaManager getInstance() {
            return INSTANCE;
        }
    }

    public static ChinaAreaManager getInstance() {
        return Holder.getInstance();
    }

    public void setContext(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 在不允许中国大陆地区外经纬度时，判断定位是否需要被限制，首次命中时按采样率上报.
     *
     * @return true表示经纬度不在中国大陆地区内且不被允许
     */
    public boolean checkAndReportOutOfArea(@NonNull DIDILocation location) {
        // Returns true only when out-of-bounds fixes are disallowed and this fix is outside. With
        // the field defaults allowNoneChinaLoc is true, so the result is false unless the
        // configuration turns it off.
        if (!area.allowNoneChinaLoc && !isInChinaArea(location.getLongitude(), location.getLatitude())) {
            // 开关关闭&&经纬度不属于中国大陆地区 ==>直接返回true
            if (!reported && OmegaUtils.isSampled(area.omegaPercent)) {
                //上报中国大陆地区外的经纬度统计
                final Map<String, Object> map = new HashMap<>();// 注意：是HashMap。
                map.put("bad_lng", location.getLongitude());
                map.put("bad_lat", location.getLatitude());

                map.put("acy", location.getAccuracy());
                map.put("spd", location.getSpeed());
                map.put("src", location.getSource());
                map.put("provider", location.getProvider());
                // The event carries the rejected coordinates plus the fix's accuracy, speed,
                // source, provider and a device identifier from SystemUtil.getIMEI.
                map.put("ddfp", SystemUtil.getIMEI());
                Omega.trackEvent("map_locsdk_restrict_latlng_area_bt", map);
                reported = true;// 只上报一次
            }
            return true;// 开关关闭&&经纬度不属于中国大陆地区

        } else {
            return false;// 开关打开或经纬度属于中国大陆地区 ==>false
        }
    }

    /**
     * 经纬度是否在中国大陆地区内.
     *
     * @return true/false
     */
    public boolean isInChinaArea(double lng, double lat) {
        // Both ranges are inclusive. With the default bounds, (116.4, 39.9) passes, while (140.0,
        // 35.0) fails because 140.0 exceeds maxLongitude 135.09567.
        if (lng < area.minLongitude || lng > area.maxLongitude) {
            return false;
        }

        if (lat < area.minLatitude || lat > area.maxLatitude) {
            return false;
        }

        return true;
    }

    /**
     * 经纬度是否在中国大陆地区内(开启时排除台湾岛区域)
     *
     * @return true/false
     */
    public boolean isInChinaAreaStrict(double lng, double lat) {
        // When excludeT is set, a point inside the inner box is rejected before the outer check;
        // (121.5, 25.0) lies within the default inner bounds and returns false.
        if (area.excludeT// 是否排除台湾地区
                && lng >= area.tminLongitude && lng <= area.tmaxLongitude
                && lat >= area.tminLatitude && lat <= area.tmaxLatitude) {
            return false;
        }
        return isInChinaArea(lng, lat);
    }

    /**
     * 自定义限制经纬度地图区域.
     */
    public static class RestrictLatLngArea {

        /**
         * x 样本采集率
         */
        public int omegaPercent;

        /**
         * x 允许无区域经纬度
         */
        public boolean allowNoneChinaLoc = true;
        /**
         * x 经度最小值
         */
        public double minLongitude = 73.502355;

        /**
         * x 经度最大值
         */
        public double maxLongitude = 135.09567;

        /**
         * x 纬度最小值
         */
        public double minLatitude = 3.83703;
        /**
         * x 纬度最大值
         */
        public double maxLatitude = 53.563624;

        /**
         * x 排除台湾.
         */
        public boolean excludeT = false;
        /**
         * x 经度最小值
         */
        public double tminLongitude = 119.30827;
        /**
         * x 经度最大值
         */
        public double tmaxLongitude = 122.00646;
        /**
         * x 纬度最小值
         */
        public double tminLatitude = 21.88591;
        /**
         * x 纬度最大值
         */
        public double tmaxLatitude = 25.30861;

        public int rowLength = 498;
        public int columnLength = 616;
        public double unit = 0.1;

        @Override
        public String toString() {
            return "RestrictLatLngArea{" +
                    "allow_none_china_loc=" + allowNoneChinaLoc +
                    ", min_longitude=" + minLongitude +
                    ", max_longitude=" + maxLongitude +
                    ", min_latitude=" + minLatitude +
                    ", max_latitude=" + maxLatitude +
                    ", omage_percent=" + omegaPercent +
                    ", exclude_t=" + excludeT +
                    ", tmin_longitude=" + tminLongitude +
                    ", tmax_longitude=" + tmaxLongitude +
                    ", tmin_latitude=" + tminLatitude +
                    ", tmax_latitude=" + tmaxLatitude +
                    ", row_length=" + rowLength +
                    ", column_length=" + columnLength +
                    ", unit=" + unit +
                    '}';
        }
    }
}
