/*
 * String keys for the card entrances: station, departure recommendation and departure live
 * gallery. EntranceType has source retention, so none of it survives compilation.
 */
package com.didi.map.element.card.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MapFlowEntranceType {

    public static final String ENTRANCE_STATION = "station_entrance_type";

    public static final String ENTRANCE_DEPARTURE_REC = "departure_rec_type";

    public static final String ENTRANCE_LIVE_GALLERY = "departure_live_gallery_type";


    @Retention(RetentionPolicy.SOURCE)
    public @interface EntranceType {

    }
}
