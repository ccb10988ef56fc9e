/*
 * Logging and location-report helpers for the positioning engine. Every log call goes through
 * channel(), which prefers bamaiLogInterface and falls back to logger. Each log call is silently
 * dropped when neither is set, except forceLog, which falls back to logcat. The rest builds
 * strategy text: plain strings, or ExtendInfo protobuf messages built from InternalLocation or
 * DLocation, serialized and Base64-encoded (URL-safe, no line wrapping).
 */
package com.didi.flp.utils;

import android.location.Location;
import android.util.Base64;

import com.didi.flp.IBamaiLogInterface;
import com.didi.flp.protobuff.ExtendInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocation;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraGNSSCalInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraOriginGPSInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationExtraVDRInfo;
import com.didichuxing.bigdata.dp.locsdk.common.DidiWifiLocation;

/**
 * 字符处理
 **/
public class StringUtils {
    /**
     * Fallback log channel, consulted only when bamaiLogInterface is null.
     */
    public static IBamaiLogInterface logger;

    /** The same channel as {@link #logger}, under the name the engine classes set it by. */
    public static IBamaiLogInterface bamaiLogInterface;

    /**
     * Reads bamaiLogInterface once into a local, so the null check and the returned value refer to
     * the same object even if another thread reassigns the field in between.
     */
    private static IBamaiLogInterface channel() {
        IBamaiLogInterface l = bamaiLogInterface;
        return l != null ? l : logger;
    }

    /**
     * Debug-level entry point; debug, log and logDebug all end up calling log() on the same
     * channel.
     */
    public static void logV(String s) {
        IBamaiLogInterface l = channel();
        if (l != null) {
            l.log(s);
        }
    }

    public static void debug(String s) {
        logV(s);
    }

    public static void log(String s) {
        logV(s);
    }

    /**
     * Info-level output through logInfo(); logInfo(String) below behaves identically.
     */
    public static void info(String s) {
        IBamaiLogInterface l = channel();
        if (l != null) {
            l.logInfo(s);
        }
    }

    /**
     * Warning-level output; writeLog and logWarning behave identically to this.
     */
    public static void logW(String s) {
        IBamaiLogInterface l = channel();
        if (l != null) {
            l.logWarning(s);
        }
    }

    public static void writeLog(String s) {
        logW(s);
    }

    /** Written whatever the log level: to the channel if there is one, else to logcat. */
    public static void forceLog(String s) {
        IBamaiLogInterface l = channel();
        if (l != null) {
            l.forceLog(s);
        } else {
            android.util.Log.i("FLP", s);
        }
    }

    public static String formatDecimal(double d, int precision) {
        return formatDouble(d, precision);
    }

    public static String formatDecimal(float f, int precision) {
        return formatFloat(f, precision);
    }

    /** Readable summary of how a fused location was made (source, provider, VDR state). */
    public static String buildStrategy(com.didi.flp.v2.entity.InternalLocation loc, boolean fused, boolean debugModel, boolean withVdr) {
        // The fused flag is written as 1 or 0, e.g. "src:<source>,provider:<provider>,fused:1".
        StringBuilder sb = new StringBuilder();
        sb.append("src:").append(loc.getSource())
                .append(",provider:").append(loc.getProviderString())
                .append(",fused:").append(fused ? 1 : 0);
        // VDR fields (bearing to one decimal, static status, recall state) are appended when
        // either withVdr or debugModel is true.
        if (withVdr || debugModel) {
            sb.append(",vdr_bearing:").append(formatFloat(loc.getVdrBearing(), 1))
                    .append(",static:").append(loc.getStaticStatus())
                    .append(",recall:").append(loc.getVdrRecallState());
        }
        return sb.toString();
    }

    public static String buildStrategy(com.didi.flp.v2.entity.InternalLocation loc, int vdrFusionStatus) {
        // A fusion status above zero counts as fused, and the VDR fields are always included. For
        // example, status 2 yields "...,fused:1,vdr_bearing:...,fusion_status:2", while status 0
        // gives fused:0.
        return buildStrategy(loc, vdrFusionStatus > 0, false, true) + ",fusion_status:" + vdrFusionStatus;
    }

    /**
     * Shared base for both buildSimplifiedStrategy overloads: copies position, motion and VDR
     * fields from loc. The builder comes back unbuilt so callers can add more fields before
     * encoding. is_static is true only when the static status equals exactly 1.
     */
    private static ExtendInfo.Builder simplified(com.didi.flp.v2.entity.InternalLocation loc) {
        return new ExtendInfo.Builder()
                .gps_ts(loc.getTimestamp())
                .longitude(loc.getLongitude())
                .latitude(loc.getLatitude())
                .altitude(loc.getAltitude())
                .speed(loc.getSpeed())
                .bearing(loc.getBearing())
                .accuracy(loc.getAccuracy())
                .vdr_bearing(loc.getVdrBearing())
                .vdr_bearing_confidence(loc.getVdrBearingConfidence())
                .vdr_bearing_src(loc.getVdrBearingSrc())
                .is_static(loc.getStaticStatus() == 1)
                .flp_source_4_statistics(loc.getFlpSource4Statistics())
                .vdr_source_4_statistics(loc.getVdrSource4Statistics())
                .scene_source_4_statistics(loc.getSceneSource4Statistics());
    }

    private static String encode(ExtendInfo.Builder builder) {
        // URL_SAFE replaces '+' and '/' with '-' and '_', and NO_WRAP keeps the result on a single
        // line, so the string can travel as one field.
        return Base64.encodeToString(builder.build().toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The fused location's strategy as a Base64 (URL-safe) ExtendInfo message. */
    public static String buildSimplifiedStrategy(com.didi.flp.v2.entity.InternalLocation loc, boolean fused, int strategyVersion) {
        return encode(simplified(loc).is_fused(fused));
    }

    public static String buildSimplifiedStrategy(com.didi.flp.v2.entity.InternalLocation loc, int recogVerNumber, int strategyVersion,
                                                 Location gps, float predictGpsRate, com.didi.vdr.entity.DidiVDRLocation vdrLocation,
                                                 int locSrc, int vdrFusionStatus) {
        // is_fused is derived from vdrFusionStatus (> 0), not passed in, so it always agrees with
        // fusion_status.
        ExtendInfo.Builder builder = simplified(loc)
                .is_fused(vdrFusionStatus > 0)
                .fusion_status(vdrFusionStatus)
                .source_4_statistics(locSrc);
        // Raw GNSS fields are set only when a GPS fix is supplied; otherwise they stay at the
        // message defaults.
        if (gps != null) {
            builder.gnss_lon((double) gps.getLongitude()).gnss_lat(gps.getLatitude()).gnss_acc((double) gps.getAccuracy())
                    .gnss_ts_ms(gps.getTime());
        }
        // VDR confidence and EKF GPS accuracy are added only when a VDR location is supplied.
        if (vdrLocation != null) {
            builder.confidence_4use(vdrLocation.confidence4Use).ekf_gps_accuracy(vdrLocation.ekfGpsAccuracy);
        }
        return encode(builder);
    }

    public static void logDebug(String s) {
        IBamaiLogInterface logger = channel();
        if (logger != null) {
            logger.log(s);
        }
    }

    public static void logInfo(String s) {
        IBamaiLogInterface logger = channel();
        if (logger != null) {
            logger.logInfo(s);
        }
    }

    public static void logWarning(String s) {
        IBamaiLogInterface logger = channel();
        if (logger != null) {
            logger.logWarning(s);
        }
    }

    /**
     * The pattern is built at run time: precision 2 gives "%.2f", so 3.14159 becomes "3.14".
     * String.format uses the default locale, so the decimal separator can be a comma in some
     * locales.
     */
    public static String formatDouble(double d, int precision) {
        String pattern = "%." + precision + "f";
        return String.format(pattern, d);
    }

    /**
     * Same as formatDouble, but takes a float; the float is widened before formatting.
     */
    public static String formatFloat(float f, int precision) {
        String pattern = "%." + precision + "f";
        return String.format(pattern, f);
    }


    /**
     * location.getSource() is dereferenced without a check, so location and its source must be
     * non-null. VDR, origin-GPS and GNSS-calibration extras are read from the location and copied
     * when present.
     */
    public static String encodeLocationExtra(DLocation location, int accelReady, int tunnelFlag, int vdr_bad_loc_number, Location bad_loc, DidiWifiLocation wifi_loc, int loc_permission_status) {
        String encodeInfo = "";
        ExtendInfo.Builder ext_info = new ExtendInfo.Builder();
        String _test_loc_source = location.getSource();
        // vdr_or_bad is set to 0 for "flp-vdr" and 2 for "flp-inertial"; any other source leaves
        // it unset.
        if (_test_loc_source.equals("flp-vdr")) {
            ext_info.vdr_or_bad(0);
        } else if (_test_loc_source.equals("flp-inertial")) {
            ext_info.vdr_or_bad(2);
        }

        DLocationExtraVDRInfo vdr_info = location.getDLocationExtra(DLocationExtraVDRInfo.class);
        DLocationExtraOriginGPSInfo origin_info = location.getDLocationExtra(DLocationExtraOriginGPSInfo.class);
        DLocationExtraGNSSCalInfo gnssCalInfo = location.getDLocationExtra(DLocationExtraGNSSCalInfo.class);
        // Here the origin-GPS and GNSS-calibration fields are nested under the VDR check, so
        // without VDR extras none of them are written. encodeVdrExtraInfo checks each extra on its
        // own instead.
        if (vdr_info != null) {
            ext_info.vdr_bearing_src(vdr_info.getVdrBearingSrc());
            ext_info.vdr_bearing(vdr_info.getVdrBearing());
            ext_info.vdr_bearing_confidence(vdr_info.getVdrBearingConfidence());
            ext_info.is_static(vdr_info.getStaticStatus() == 1);
            ext_info.vdr_angle_change(vdr_info.getVdrAngleDiff());
            ext_info.vdr_angle_change3(vdr_info.getVdrAngleDiffThree());

            ext_info.fusion_status(vdr_info.getFusionStatus());

            if (origin_info != null) {
                // An origin timestamp of -1 or below means no raw GNSS fix, and then none of the
                // four gnss_* fields are copied.
                if (origin_info.getGnssTsMs() > -1) {
                    ext_info.gnss_ts_ms(origin_info.getGnssTsMs());
                    ext_info.gnss_lon(origin_info.getGnssLon());
                    ext_info.gnss_lat(origin_info.getGnssLat());
                    ext_info.gnss_acc(origin_info.getGnssAcc());
                }
            }

            if (gnssCalInfo != null) {
                // Calibration fields are included only while the enabled flag of the
                // GNSS-calibration config from ApolloProxy is on, even when the extra is present.
                if (ApolloProxy.getInstance().getGnssCalConfig().enabled){
                    ext_info.gnss_measurement_status(gnssCalInfo.getGnssMeasurementStatus());
                    ext_info.gnss_sol_status(gnssCalInfo.getGnssSolStatus());
                    ext_info.gnss_error_code(gnssCalInfo.getGnssErrorCode());
                    ext_info.gnss_sol_timestamp_ms(gnssCalInfo.getGnssSolTimestampMs());
                    ext_info.gnss_sol_lon(gnssCalInfo.getGnssSolLon());
                    ext_info.gnss_sol_lat(gnssCalInfo.getGnssSolLat());
                    ext_info.gnss_sol_acc(gnssCalInfo.getGnssSolAcc());
                    ext_info.gnss_sat_cnt(gnssCalInfo.getGnssSatCnt());
                    ext_info.gnss_obs_cnt(gnssCalInfo.getGnssObsCnt());
                    ext_info.gnss_obs_cn0_mean(gnssCalInfo.getGnssObsCn0Mean());
                    ext_info.rtd_rtcm_status(gnssCalInfo.getGnssRtdRtcmStatus());
                }
            }
        }
        // nav_slope_status is written only when accelReady is 1, so the only value it can carry is
        // 1.
        if (accelReady == 1) {
            ext_info.nav_slope_status(accelReady);
        }
        // Written unconditionally, unlike encodeVdrExtraInfo, which skips values of -1 and below.
        ext_info.fix_satellite_number(vdr_bad_loc_number);
        // -1 and below mean the permission status is unknown, and the field is then omitted.
        if (loc_permission_status > -1)ext_info.loc_permission_status(loc_permission_status);
        // confidence_4use comes from the all-scene confidence, and only for "flp-vdr" sources that
        // carry VDR extras.
        if (_test_loc_source.equals("flp-vdr") && vdr_info != null) {
            ext_info.confidence_4use(vdr_info.getVdrAllSceneConfidence4Use());
        }
        if (vdr_info != null) {
            ext_info.vdr_source_4_statistics(vdr_info.getVdrSource4Statistics());
            ext_info.eskf_slope_status((vdr_info.getSlopeStatus()));
        }
        // tunnel_flag is always written, whatever its value.
        ext_info.tunnel_flag(tunnelFlag);
        if (wifi_loc != null) {
            // Wi-Fi fields are assigned directly on the builder's public fields rather than
            // through setters, with the same effect on build().
            ext_info.wifi_accuracy = wifi_loc.getAccuracy();
            ext_info.wifi_bearing = wifi_loc.getBearing();
            ext_info.wifi_speed = wifi_loc.getSpeed();
            ext_info.wifi_longitude = wifi_loc.getLon();
            ext_info.wifi_latitude = wifi_loc.getLat();
            ext_info.wifi_ts = wifi_loc.getTime();
            ext_info.wifi_src = wifi_loc.getSrc();
            ext_info.wifi_re_type = wifi_loc.getRetType();
            ext_info.wifi_confidence = wifi_loc.getConfidence();
        }
        ExtendInfo extendInfo = ext_info.build();
        // Flags value 10 equals Base64.URL_SAFE (8) | Base64.NO_WRAP (2), so the output format
        // matches encode().
        encodeInfo = Base64.encodeToString(extendInfo.toByteArray(), 10);
        return encodeInfo;
    }

    /**
     * Differs from encodeLocationExtra: there is no vdr_or_bad and no tunnel or slope-readiness
     * flags. It adds order and travel ids, and checks the origin-GPS and calibration extras
     * independently of the VDR extra.
     */
    public static String encodeVdrExtraInfo(DLocation location, String order_id, String travel_id, int vdrPositioningNumber, int locPermissionStatus, DidiWifiLocation didiWifiLocation) {
        String encodeInfo = "";
        ExtendInfo.Builder ext_info = new ExtendInfo.Builder();
        DLocationExtraVDRInfo vdr_info = location.getDLocationExtra(DLocationExtraVDRInfo.class);
        DLocationExtraGNSSCalInfo gnssCalInfo = location.getDLocationExtra(DLocationExtraGNSSCalInfo.class);
        DLocationExtraOriginGPSInfo origin_info = location.getDLocationExtra(DLocationExtraOriginGPSInfo.class);

        if (vdr_info != null) {
            ext_info.vdr_bearing(vdr_info.getVdrBearing());
            ext_info.vdr_bearing_confidence(vdr_info.getVdrBearingConfidence());
            ext_info.vdr_bearing_src(vdr_info.getVdrBearingSrc());
            ext_info.is_static(vdr_info.getStaticStatus() == 1);
            ext_info.vdr_angle_change(vdr_info.getVdrAngleDiff());
            ext_info.vdr_angle_change3(vdr_info.getVdrAngleDiffThree());

            ext_info.fusion_status(vdr_info.getFusionStatus());
            ext_info.eskf_slope_status(vdr_info.getSlopeStatus());
        }

        // Raw GNSS fields are copied whenever origin info has a timestamp above -1, even if the
        // location has no VDR extra.
        if (origin_info != null && origin_info.getGnssTsMs() > -1) {
            ext_info.gnss_ts_ms(origin_info.getGnssTsMs());
            ext_info.gnss_lon(origin_info.getGnssLon());
            ext_info.gnss_lat(origin_info.getGnssLat());
            ext_info.gnss_acc(origin_info.getGnssAcc());
        }

        if (gnssCalInfo != null) {
            // Gated by the same calibration config switch as in encodeLocationExtra.
            if (ApolloProxy.getInstance().getGnssCalConfig().enabled){
                ext_info.gnss_measurement_status(gnssCalInfo.getGnssMeasurementStatus());
                ext_info.gnss_sol_status(gnssCalInfo.getGnssSolStatus());
                ext_info.gnss_error_code(gnssCalInfo.getGnssErrorCode());
                ext_info.gnss_sol_timestamp_ms(gnssCalInfo.getGnssSolTimestampMs());
                ext_info.gnss_sol_lon(gnssCalInfo.getGnssSolLon());
                ext_info.gnss_sol_lat(gnssCalInfo.getGnssSolLat());
                ext_info.gnss_sol_acc(gnssCalInfo.getGnssSolAcc());
                ext_info.gnss_sat_cnt(gnssCalInfo.getGnssSatCnt());
                ext_info.gnss_obs_cnt(gnssCalInfo.getGnssObsCnt());
                ext_info.gnss_obs_cn0_mean(gnssCalInfo.getGnssObsCn0Mean());
                ext_info.rtd_rtcm_status(gnssCalInfo.getGnssRtdRtcmStatus());
            }
        }
        // A value of -1 or below leaves fix_satellite_number unset instead of writing a negative
        // count.
        if (vdrPositioningNumber > -1) {
            ext_info.fix_satellite_number(vdrPositioningNumber);
        }
        // Null or empty ids are skipped, so the message carries no empty id strings.
        if (order_id != null && !order_id.isEmpty()) {
            ext_info.order_id(order_id);
        }
        if (travel_id != null && !travel_id.isEmpty()) {
            ext_info.travel_id(travel_id);
        }
        if (locPermissionStatus > -1) ext_info.loc_permission_status(locPermissionStatus);
        if (didiWifiLocation != null) {
            ext_info.wifi_accuracy = didiWifiLocation.getAccuracy();
            ext_info.wifi_bearing = didiWifiLocation.getBearing();
            ext_info.wifi_speed = didiWifiLocation.getSpeed();
            ext_info.wifi_longitude = didiWifiLocation.getLon();
            ext_info.wifi_latitude = didiWifiLocation.getLat();
            ext_info.wifi_ts = didiWifiLocation.getTime();
            ext_info.wifi_src = didiWifiLocation.getSrc();
            ext_info.wifi_re_type = didiWifiLocation.getRetType();
            ext_info.wifi_confidence = didiWifiLocation.getConfidence();
        }

        ExtendInfo extendInfo = ext_info.build();
        // Same flags as encodeLocationExtra (URL-safe, no wrapping).
        encodeInfo = Base64.encodeToString(extendInfo.toByteArray(), 10);
        return encodeInfo;
    }

}
