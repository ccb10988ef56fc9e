/*
 * Registers, through the ServiceProvider annotation, a DiDiCreateMapProvider that builds DDMap
 * delegates for the DIDI map vendor. The context, optional starting camera position and both flags
 * are passed through unchanged.
 */
package com.didi.common.map.adapter.didiadapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.didi.common.map.DiDiCreateMapProvider;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(DiDiCreateMapProvider.class)
public class DiDiMapProvider implements DiDiCreateMapProvider {
    @Override
    public IMapDelegate createMapDelegate(Context context, @Nullable CameraPosition position, boolean flag, boolean extraFlag) {
        // The camera position may be null, as its annotation allows, and goes to DDMap as is.
        return new DDMap(context, position, flag, extraFlag);
    }

    @Override
    public MapVendor getMapVendor() {
        return MapVendor.DIDI;
    }
}
