package com.didi.sdk.keyreport.ui.widge.photo;

/** The gestures {@link CustomGestureDetector} recognises. */
public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    /** Whether pinching may change the scale now. */
    default boolean enableScaleChange() {
        return true;
    }
}
