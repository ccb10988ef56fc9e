package com.didi.map.outer.map;

import com.didi.map.alpha.maps.internal.CamerParameter;

/**
 * 描述如何移动摄像机。通过{@link CameraUpdateFactory}您可以获得一个CameraUpdate
 * <p>
 * Defines how the camera is to be moved.
 * <p>
 * You can get an instance of this class by using the methods of
 * {@link CameraUpdateFactory}.
 */
public final class CameraUpdate {
    /**
     * The parameter object is kept as passed, not copied, so later changes to it show through this
     * update.
     */
    public final CamerParameter parameter;

    public CameraUpdate(CamerParameter parameter) {
        this.parameter = parameter;
    }

    public CamerParameter getParameter() {
        return parameter;
    }
}
