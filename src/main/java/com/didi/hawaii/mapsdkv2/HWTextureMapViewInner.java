/*
 * Abstract map host for texture rendering that adds no behavior: each of its three constructors
 * passes the context, with map options or layout attributes if given, straight to the matching
 * base constructor.
 */
package com.didi.hawaii.mapsdkv2;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.hawaii.mapsdkv2.core.MapHostView;
import com.didi.map.outer.map.MapOptions;

/**
 * Map host that would draw into a TextureView.
 */
public abstract class HWTextureMapViewInner extends MapHostView {
    public HWTextureMapViewInner(Context context) {
        super(context);
    }

    public HWTextureMapViewInner(Context context, MapOptions mapOptions) {
        super(context, mapOptions);
    }

    public HWTextureMapViewInner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
