package com.didi.map.outer.model;

import androidx.annotation.Keep;

/**
 * Adds the onCancle callback, with its touch point, to MapAllGestureListener.
 */
@Keep
public interface MapAllGestureExListener extends MapAllGestureListener {

    /**
     * Implement this interface method to get callback of map cancle.
     */
    boolean onCancle(float x, float y);
}
