/*
 * Plain holder for one route waypoint; a new instance has no position, index 0 and pass-point
 * index -1.
 */
package com.didi.common.navigation.data;

import androidx.annotation.Keep;

import com.didi.common.map.model.LatLng;

@Keep
public class WayPoint {
    public LatLng point = null;    // 途经点的经纬度
    public int coorIndex = 0;     // 途经点在路线coordinates数组中的位置
    public int passPointIndex = -1; // 途经点所在的下标
}
