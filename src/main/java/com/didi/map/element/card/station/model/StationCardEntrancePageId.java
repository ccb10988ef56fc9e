/*
 * String ids for the pages that open a station card; EntrancePageId has source retention.
 * PAGE_HOMEPAGE has the same value as StationCardPageId.PAGE_HOMEPAGE, so the two cannot be told
 * apart by value.
 */
package com.didi.map.element.card.station.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StationCardEntrancePageId {
    /**
     * 主页
     */
    public static final String PAGE_HOMEPAGE = "homepage";

    /**
     * 小地图主页
     */
    public static final String PAGE_SMALL_MAP_HOMEPAGE = "smallmaphomepage";

    /**
     * 确认页
     */
    public static final String PAGE_CONFIRM = "confirmpage";

    @Retention(RetentionPolicy.SOURCE)
    public @interface EntrancePageId {

    }
}
