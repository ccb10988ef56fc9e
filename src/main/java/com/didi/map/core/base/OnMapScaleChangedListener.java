package com.didi.map.core.base;


/** Told when the map's scale changes. */
public interface OnMapScaleChangedListener {
    enum ScaleChangedType {
        NORMAL,
        ZOOM_IN,
        ZOOM_OUT
    }

    void onScaleChanged(ScaleChangedType type);
}
