package com.didi.navi.outer.navigation;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

/**
 * 十字路口信息
 */
@Keep
public class RouteIntersectionInfo {

    /**
     * 路口分类(和xvoice标识一致)
     */
    public int intersectionCode;

    /**
     * 路口描述文案(分类还是从7000以上自增)
     */
    public String intersectionDes;

    /**
     * 距离目标路口距离
     */
    public int leftDistanceToIntersection;

    /**
     * 目标路口位置
     */
    public LatLng targetPosition;

}
