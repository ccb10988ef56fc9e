package com.didi.sdk.keyreport.ui.widge.photo;

/** Scale changes of a {@link PhotoView}: each step while pinching, and the direction when a gesture ends. */
public interface OnScaleChangedListener {
    default void onScaleChange(float scaleFactor, float focusX, float focusY) {
    }

    default void onScaleResult(boolean isZoomIn) {
    }
}
