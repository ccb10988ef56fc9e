package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

/** An image the engine asked for, with its density and anchor. */
public class LoadedImage {
    public final Bitmap bitmap;
    public final float density;
    public final float anchorU;
    public final float anchorV;

    public LoadedImage(Bitmap bitmap, float density, float anchorU, float anchorV) {
        this.bitmap = bitmap;
        this.density = density;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }
}
