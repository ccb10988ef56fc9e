package com.didi.sdk.keyreport.ui.widge.photo;

/** Once per drag gesture on a {@link PhotoView}; onMoveDownward when an unzoomed picture is pulled down. */
public interface OnDragOnceListener {
    void onDragOnce();

    void onMoveDownward();
}
