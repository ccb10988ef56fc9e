package com.didi.common.map;

import android.content.Context;

import androidx.annotation.Nullable;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * Service interface found through the SPI annotation. Each implementation reports, through
 * getMapVendor, the MapVendor it creates delegates for.
 */
@ServiceProviderInterface
public interface DiDiCreateMapProvider {
    IMapDelegate createMapDelegate(Context context, @Nullable CameraPosition cameraPosition, boolean flag, boolean extraFlag);

    MapVendor getMapVendor();
}
