/*
 * Mutable holder for how a toast is shown: a layout resource plus a gravity and x/y offsets, set
 * by the constructor and read or changed through plain getters and setters.
 */
package com.didi.map.lib.toast;

import androidx.annotation.LayoutRes;

public class ToastStyle {

    /**
     * Must be a layout resource id, as the annotation marks.
     */
    @LayoutRes
    public int layoutId;
    public int gravity;
    public int xOffset;
    public int yOffset;

    public ToastStyle(int layoutId, int gravity, int xOffset, int yOffset){
        this.layoutId = layoutId;
        this.gravity = gravity;
        this.xOffset =  xOffset;
        this.yOffset =  yOffset;
    }

    public int getGravity() {
        return gravity;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }
}
