/*
 * Holds one marker's placement and label values until an IMarkerIconLoader calls back, then hands
 * them with the bitmap to the adapter's applyLoadedIcon in a single call. It is the
 * OnMarkerIconLoaderListener given to a loader, and the adapter does all of the marker work.
 */
package com.didi.nav.driving.sdk.base.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.map.outer.model.CollisionMarker;
import com.didi.nav.driving.sdk.base.map.marker.IMarkerIconLoader;
import com.didi.nav.driving.sdk.base.map.marker.OnMarkerIconLoaderListener;

/**
 * 图标加载完成后，将 bitmap 连同捕获的参数转交给 MapAdapterOuterImpl。
 */
public final class MarkerBitmapCallback implements OnMarkerIconLoaderListener {

    /**
     * All fields are final and set only in the constructor, so the adapter receives the values
     * captured when this callback was built, even if the caller's own state changes before the
     * icon arrives.
     */
    public final MapAdapterOuterImpl mapAdapter;
    public final float offsetX;
    public final float offsetY;
    public final Context context;
    public final CollisionMarker collisionMarker;
    public final CollisionMarker secondaryMarker;
    public final String text;
    public final boolean isStop;
    public final int iconType;
    public final IMarkerIconLoader iconLoader;
    public final String iconUrl;

    public MarkerBitmapCallback(MapAdapterOuterImpl mapAdapter, float offsetX, float offsetY, Context context,
            CollisionMarker collisionMarker, CollisionMarker secondaryMarker,
            String text, boolean isStop, int iconType, IMarkerIconLoader iconLoader, String iconUrl) {
        this.mapAdapter       = mapAdapter;
        this.offsetX          = offsetX;
        this.offsetY          = offsetY;
        this.context          = context;
        this.collisionMarker  = collisionMarker;
        this.secondaryMarker  = secondaryMarker;
        this.text             = text;
        this.isStop           = isStop;
        this.iconType         = iconType;
        this.iconLoader       = iconLoader;
        this.iconUrl          = iconUrl;
    }

    @Override
    public final void onIconLoaded(Bitmap bitmap) {
        // The listener interface declares the bitmap @Nullable, and it is passed on without a
        // check, so a null result reaches applyLoadedIcon unchanged.
        mapAdapter.applyLoadedIcon(
                offsetX, offsetY, context, collisionMarker, secondaryMarker,
                text, isStop, iconType, iconLoader, iconUrl, bitmap);
    }
}
