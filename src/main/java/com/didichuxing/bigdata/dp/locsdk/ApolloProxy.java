package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/** The location SDK's remote switches, read from the toggle service. */
public class ApolloProxy {
    static final String TOGGLE_BUSINESS_INFO = "locsdk_business_info";
    static final String TOGGLE_RESTRICT_LATLNG_AREA = "locsdk_restrict_latlng_area";
    static final String TOGGLE_DIDI_SCENE = "locsdk_didi_scene";

    /** Whether Wi-Fi data and the version may be handed to business callers. */
    public static boolean isBusinessInfoEnabled() {
        IToggle toggle = Apollo.getToggle(TOGGLE_BUSINESS_INFO);
        return toggle != null && toggle.allow();
    }

    /** The lat/lng box fixes must fall in; the class defaults while the toggle is off. */
    public static ChinaAreaManager.RestrictLatLngArea getRestrictLatLngArea() {
        ChinaAreaManager.RestrictLatLngArea area = new ChinaAreaManager.RestrictLatLngArea();
        IToggle toggle = Apollo.getToggle(TOGGLE_RESTRICT_LATLNG_AREA);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return area;
        }
        IExperiment exp = toggle.getExperiment();
        area.omegaPercent = exp.getIntParam("omega_percent", area.omegaPercent);
        area.allowNoneChinaLoc = exp.getParam("allow_none_china_loc", area.allowNoneChinaLoc);
        area.minLongitude = exp.getDoubleParam("min_longitude", area.minLongitude);
        area.maxLongitude = exp.getDoubleParam("max_longitude", area.maxLongitude);
        area.minLatitude = exp.getDoubleParam("min_latitude", area.minLatitude);
        area.maxLatitude = exp.getDoubleParam("max_latitude", area.maxLatitude);
        area.excludeT = exp.getParam("exclude_t", area.excludeT);
        area.tminLongitude = exp.getDoubleParam("tmin_longitude", area.tminLongitude);
        area.tmaxLongitude = exp.getDoubleParam("tmax_longitude", area.tmaxLongitude);
        area.tminLatitude = exp.getDoubleParam("tmin_latitude", area.tminLatitude);
        area.tmaxLatitude = exp.getDoubleParam("tmax_latitude", area.tmaxLatitude);
        area.rowLength = exp.getIntParam("row_length", area.rowLength);
        area.columnLength = exp.getIntParam("column_length", area.columnLength);
        area.unit = exp.getDoubleParam("unit", area.unit);
        return area;
    }

    /** The airport-scene adjustment settings; allowed stays false while the toggle is off. */
    public static DIDISceneHelper.DIDISceneApollo getSceneConfig() {
        DIDISceneHelper.DIDISceneApollo config = new DIDISceneHelper.DIDISceneApollo();
        IToggle toggle = Apollo.getToggle(TOGGLE_DIDI_SCENE);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return config;
        }
        IExperiment exp = toggle.getExperiment();
        config.allowed = true;
        config.distThreshold = exp.getIntParam("dist_threshold", config.distThreshold);
        config.timeThreshold = exp.getIntParam("time_threshold", config.timeThreshold);
        config.orderStatus = exp.getIntParam("order_status", config.orderStatus);
        config.speedThreshold = exp.getIntParam("speed_threshold", config.speedThreshold);
        config.percent = exp.getDoubleParam("percent", config.percent);
        return config;
    }
}
