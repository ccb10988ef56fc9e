/*
 * Abstract map host for surface rendering that adds no behavior: each of its three constructors
 * hands the context, with layout attributes or map options if given, to the matching base host
 * constructor.
 */
package com.didi.hawaii.mapsdkv2;

import android.content.Context;
import android.util.AttributeSet;

import com.didi.hawaii.mapsdkv2.core.MapHostView;
import com.didi.map.outer.map.MapOptions;

/**
 * Map host that would draw into a surface.
 */
public abstract class VKMapViewInner extends MapHostView {
    public VKMapViewInner(Context context) {
        super(context);
    }

    public VKMapViewInner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VKMapViewInner(Context context, MapOptions mapOptions) {
        super(context, mapOptions);
    }
}
