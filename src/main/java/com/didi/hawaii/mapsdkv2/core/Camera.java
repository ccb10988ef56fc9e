package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.MathsUtils;
import com.didi.map.outer.model.LatLng;

/**
 * A camera: center, scale (1 at scale level 20), rotation and skew. Zoom is the scale level,
 * tilt and overlook are the skew, bearing is the rotation.
 */
public class Camera {
    @NonNull
    public LatLng center;
    public float scale;
    public float rotate;
    public float skew;

    public Camera(@NonNull LatLng center, float scale, float rotate, float skew) {
        this.center = center;
        this.scale = scale;
        this.rotate = rotate;
        this.skew = skew;
    }

    @NonNull
    public LatLng getCenter() {
        return center;
    }

    public void setTarget(@NonNull LatLng target) {
        this.center = target;
    }

    public float getScale() {
        return scale;
    }

    public float getScaleLevel() {
        return MathsUtils.getLevelByScale(scale);
    }

    public float getZoom() {
        return getScaleLevel();
    }

    public float getRotate() {
        return rotate;
    }

    public float getBearing() {
        return rotate;
    }

    public float getSkew() {
        return skew;
    }

    public float getTilt() {
        return skew;
    }

    public float getOverlook() {
        return skew;
    }
}
