package com.didi.sdk.keyreport.ui.widge.photo;

/** A double tap on a {@link PhotoView} zoomed the picture in or back out. */
public interface OnDoubleClickListener {
    void onDoubleClickZoomIn();

    void onDoubleClickZoomOut();
}
