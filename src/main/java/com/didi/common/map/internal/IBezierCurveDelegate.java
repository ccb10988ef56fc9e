package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * 贝塞尔曲线代理接口
 */
public interface IBezierCurveDelegate extends IMapElementDelegate {

    /**
     * 取贝塞尔曲线点的集合
     */
    List<LatLng> getCurvePoints () throws MapNotExistApiException;

    /**
     * 更新平滑度
     */
    void setSmoothness ( float smoothness) throws MapNotExistApiException;

}
