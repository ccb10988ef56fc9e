/*
 * Map helpers: isDriverApp is hard-coded to return false, and getDistance passes both coordinates
 * straight to TransformUtil.
 */
package com.didi.util;

import androidx.annotation.Keep;

import com.didi.map.common.utils.TransformUtil;
import com.didi.map.outer.model.LatLng;

@Keep
public class HawaiiMapUtil {
    public static boolean isDriverApp(){
        return false;
    }
    // 计算两个经纬度距离
    public static double getDistance(LatLng supportLatLng, LatLng supportLatLng2) {
        return TransformUtil.getDistance(supportLatLng, supportLatLng2);
    }
}
