package com.didi.express.ps_foundation.webview.other.view;

/**
 * Receives per-move angle changes, in degrees, from RotateGestureDetector.
 */
interface OnRotateListener {

    /**
     * @param degrees 转圈的角度
     * @param focusX  转圈的焦点x坐标
     * @param focusY  转圈的焦点Y坐标
     */
    void onRotate(float degrees, float focusX, float focusY);

}
