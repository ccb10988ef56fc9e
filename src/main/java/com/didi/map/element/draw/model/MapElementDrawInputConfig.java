/*
 * Mutable holder of drawing inputs; MapElementDrawTrack reads its order id, parking-line address
 * poi id, context for the user location and the sixFiveMode flag.
 */
package com.didi.map.element.draw.model;

import android.content.Context;

import com.sdk.poibase.model.parkline.ParkLineParam;

public class MapElementDrawInputConfig {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 订单ID
     */
    public String orderId;

    /**
     * 停车线参数
     */
    public ParkLineParam parkLineParam;

    /**
     * 6+5模式
     */
    public boolean sixFiveMode = false;

    /**
     * 绘制回调
     */
    public MapElementDrawCallback callback;
}
