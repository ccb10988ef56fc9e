/*
 * Pairs each station point kind with a drawable resource and a z-index. SyncStationPoi uses 514,
 * while StationPoi and EndPoi share 511, the same value the wrapper's two-argument constructor
 * gives its text and dot markers.
 */
package com.didi.map.element.draw.marker;

import androidx.annotation.DrawableRes;

import com.didi.map.element.draw.R;

public enum PoiType {
    SyncStationPoi(R.drawable.minibus_pin_sync_start_dot, 514),
    StationPoi(R.drawable.minibus_pin_bottom_dot, 511),
    EndPoi(R.drawable.minibus_pin_end_dot, 511);

    private final int resId;

    private final int zIndex;

    PoiType(@DrawableRes int resId, int zIndex) {
        this.resId = resId;
        this.zIndex = zIndex;
    }

    public final int getResId() {
        return resId;
    }

    public final int getZIndex() {
        return zIndex;
    }
}
