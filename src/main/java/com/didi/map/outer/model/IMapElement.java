package com.didi.map.outer.model;

import android.graphics.Rect;

/**
 * An element the engine draws; getBound gives its screen rectangle for camera fitting.
 */
public interface IMapElement {
    Rect getBound();
}
