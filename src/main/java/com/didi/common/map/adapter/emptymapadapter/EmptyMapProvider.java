/*
 * Registers a DiDiCreateMapProvider through the ServiceProvider annotation that reports the
 * EMPTY_MAP vendor and builds an EmptyMap from the context alone.
 */
package com.didi.common.map.adapter.emptymapadapter;

import android.content.Context;

import com.didi.common.map.DiDiCreateMapProvider;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(DiDiCreateMapProvider.class)
public class EmptyMapProvider implements DiDiCreateMapProvider {
    @Override
    public IMapDelegate createMapDelegate(Context context, CameraPosition cameraPosition, boolean firstFlag, boolean secondFlag) {
        // The camera position and both flags are ignored, and each call creates a new instance.
        return new EmptyMap(context);
    }

    @Override
    public MapVendor getMapVendor() {
        return MapVendor.EMPTY_MAP;
    }
}
