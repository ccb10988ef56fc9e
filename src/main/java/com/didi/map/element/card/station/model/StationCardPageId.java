/*
 * String ids for the pages that host a station card, the same strings as
 * DepartureLiveGalleryPageId HOMEPAGE and PICKUPCONFIRM; PageId has source retention.
 */
package com.didi.map.element.card.station.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StationCardPageId {

    /**
     * 主页
     */
    public static final String PAGE_HOMEPAGE = "homepage";

    /**
     * 确认上车页
     */
    public static final String PAGE_PICKUP_CONFIRM = "pickupconfirm";

    @Retention(RetentionPolicy.SOURCE)
    public @interface PageId {

    }
}
