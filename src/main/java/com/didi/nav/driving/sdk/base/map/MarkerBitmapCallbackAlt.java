/*
 * Counterpart of MarkerBitmapCallback for a marker that carries an animate flag and a count
 * instead of a stop flag and an icon type. It keeps these with the adapter, context, offsets, two
 * collision markers, label, loader and URL, and replays them when the loader reports a bitmap. The
 * adapter entry point also differs, so the callback class registered with the loader decides which
 * adapter method handles the loaded icon.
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
public final class MarkerBitmapCallbackAlt implements OnMarkerIconLoaderListener {

    public final MapAdapterOuterImpl mapAdapter;
    public final float offsetX;
    public final float offsetY;
    public final Context context;
    public final CollisionMarker collisionMarker;
    public final CollisionMarker secondaryMarker;
    public final String text;
    /**
     * needStartAnimate and count fill the slots that isStop and iconType hold in
     * MarkerBitmapCallback. The constructor takes every value in the same order the fields are
     * later passed to applyLoadedIconAndRelease.
     */
    public final boolean needStartAnimate;
    public final int count;
    public final IMarkerIconLoader iconLoader;
    public final String iconUrl;

    public MarkerBitmapCallbackAlt(MapAdapterOuterImpl mapAdapter, float offsetX, float offsetY, Context context,
            CollisionMarker collisionMarker, CollisionMarker secondaryMarker,
            String text, boolean needStartAnimate, int count, IMarkerIconLoader iconLoader, String iconUrl) {
        this.mapAdapter         = mapAdapter;
        this.offsetX            = offsetX;
        this.offsetY            = offsetY;
        this.context            = context;
        this.collisionMarker    = collisionMarker;
        this.secondaryMarker    = secondaryMarker;
        this.text               = text;
        this.needStartAnimate   = needStartAnimate;
        this.count              = count;
        this.iconLoader         = iconLoader;
        this.iconUrl            = iconUrl;
    }

    /**
     * The bitmap may be null; it is passed unchecked, with the captured values, to
     * applyLoadedIconAndRelease rather than applyLoadedIcon.
     */
    @Override
    public final void onIconLoaded(Bitmap bitmap) {
        mapAdapter.applyLoadedIconAndRelease(
                offsetX, offsetY, context, collisionMarker, secondaryMarker,
                text, needStartAnimate, count, iconLoader, iconUrl, bitmap);
    }
}
