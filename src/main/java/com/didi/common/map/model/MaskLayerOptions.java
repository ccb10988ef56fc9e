/*
 * Options for a mask layer: they add an expiry timestamp and a shape code to the shared element
 * options. Both start at 0, and both setters return this for chaining.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

public final class MaskLayerOptions extends IMapElementOptions {

    public long expireTime;
    public int shape;

    public MaskLayerOptions() {
        super();
        shape = 0;
        expireTime = 0;
    }

    public MaskLayerOptions setExpireTime(long timestamp) {
        expireTime = timestamp;
        return this;
    }

    public MaskLayerOptions setShape(int mask) {
        shape = mask;
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getShape() {
        return shape;
    }
}
