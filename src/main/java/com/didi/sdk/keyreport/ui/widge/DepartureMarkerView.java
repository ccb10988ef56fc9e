package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pin in the middle of the report map page: the departure pin view, with its colours set in
 * one call and a way back to its full (not loading) shape.
 */
public class DepartureMarkerView extends com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView {
    public DepartureMarkerView(Context context) {
        super(context);
    }

    public DepartureMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the whole pin again: circle at full size on its stick. */
    public void enLarge() {
        setNormal();
    }

    public void setMainColor(int bigCircleColor, int bigCircleStrokeColor, int stickColor) {
        setBigCircleColor(bigCircleColor);
        setBigCircleStrokeColor(bigCircleStrokeColor);
        setStickColor(stickColor);
        invalidate();
    }
}
