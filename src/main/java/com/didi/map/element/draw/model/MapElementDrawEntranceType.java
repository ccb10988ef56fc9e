/*
 * String keys naming the page that requests drawing; MapElementDrawTrack.toSceneCode turns each
 * into a numeric scene code, with both home page keys sharing code 1.
 */
package com.didi.map.element.draw.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 入口类型，在不同地方进行区分不同的绘制接入点
 */
public class MapElementDrawEntranceType {

    /**
     * 首页
     */
    public static final String HOMEPAGE_PAGE = "homepage";

    /**
     * 首页V8
     */
    public static final String HOMEPAGE_V8_PAGE = "homepage_v8";

    /**
     * 等待中渠道
     */
    public static final String WAIT_RSP_PAGE = "wait_rsp_page";
    /**
     * 乘客分享页渠道
     */
    public static final String PASSENGER_SHARE_TRACK_PAGE = "passenger_share_track_page";
    /**
     * 出发确认页渠道
     */
    public static final String DEPARTURE_CONFIRM_PAGE = "departure_confirm_page";

    /**
     * Source retention only: the annotation is gone after compilation and declares no allowed
     * values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntranceType {
    }

}
