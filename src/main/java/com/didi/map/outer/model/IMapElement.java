package com.didi.map.outer.model;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * An element the engine draws; getBound gives its screen rectangle for camera fitting.
 */
public interface IMapElement {
    Rect getBound();

    /** Its rectangle in the engine's level-20 pixel space; null where the element keeps none. */
    default RectF getPixel20Bound(float zoom, float bearing, float scale) {
        return null;
    }
}
