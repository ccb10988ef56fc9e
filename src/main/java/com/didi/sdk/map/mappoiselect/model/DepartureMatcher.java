package com.didi.sdk.map.mappoiselect.model;

import com.didi.common.map.model.LatLng;
import com.sdk.poibase.model.RpcPoi;

/**
 * Remembers the departure address published for a business, so a caller of that business gets the
 * address's own point rather than the pin's.
 */
public class DepartureMatcher {
    private final int insertRecommend;
    private final RpcPoi address;

    public DepartureMatcher(int insertRecommend, RpcPoi address) {
        this.insertRecommend = insertRecommend;
        this.address = address;
    }

    public LatLng matchDeparture(LatLng departureLatLng, int filterRec) {
        if (filterRec == insertRecommend && address != null && address.base_info != null) {
            return new LatLng(address.base_info.lat, address.base_info.lng);
        }
        return departureLatLng;
    }
}
