package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

/** Creates the base map view of a view manager. */
public interface GLBaseMapFactory {
    @NonNull
    GLBaseMapView create(@NonNull GLViewManager viewManager);
}
