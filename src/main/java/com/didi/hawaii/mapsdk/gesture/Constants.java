package com.didi.hawaii.mapsdk.gesture;

/**
 * Thresholds of the map gestures. Angles in degrees, spans in pixels.
 */
public final class Constants {
    /** Rotation (degrees) before a rotate gesture starts. */
    public static final float DEFAULT_ROTATE_ANGLE_THRESHOLD = com.mapbox.android.gestures.Constants.DEFAULT_ROTATE_ANGLE_THRESHOLD;
    /** Rotation (degrees) before a rotate gesture starts while the map is being moved. */
    public static final float ROTATE_ANGLE_THRESHOLD_WHEN_MOVING = 25f;
    /** Change of the finger span since the start before a scale gesture starts. */
    public static final float DEFAULT_SCALE_SPAN_SINCE_START_THRESHOLD = Utils.dpToPx(7f);
    /** Change of the finger span since the start before a scale gesture starts while the map is being moved. */
    public static final float SCALE_SPAN_SINCE_START_THRESHOLD_WHEN_MOVING = Utils.dpToPx(14f);

    private Constants() {
    }
}
