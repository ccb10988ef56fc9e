package com.didi.sdk.map.common.minibus;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.sdk.map.common.base.widget.CommonPoiSelectMarkerView;

/**
 * The centre pin of the minibus departure and destination pages. MiniBusPinBubble finds it by the
 * id departure_center and drives its jump and stick animations.
 */
public class MiniBusPinMarkerView extends CommonPoiSelectMarkerView {

    public MiniBusPinMarkerView(Context context) {
        super(context);
    }

    public MiniBusPinMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
