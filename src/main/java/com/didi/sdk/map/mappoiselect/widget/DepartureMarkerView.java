package com.didi.sdk.map.mappoiselect.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.sdk.map.common.base.widget.CommonPoiSelectMarkerView;

/**
 * The departure pin of the default departure controllers. It is the pin-select marker view
 * (big circle on a stick, loading, jump and stick animations) under the name the departure
 * layouts use.
 */
public class DepartureMarkerView extends CommonPoiSelectMarkerView {
    public DepartureMarkerView(Context context) {
        super(context);
    }

    public DepartureMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
