package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bitmap the engine draws, known to it by name: a bitmap registered with the map's resources,
 * a plain color, or an asset of the engine's resource pack cut into cells.
 */
public class Texture {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    @NonNull
    private final String name;
    @Nullable
    private final Bitmap bitmap;

    public Texture(@NonNull String name, @Nullable Bitmap bitmap) {
        this.id = NEXT_ID.getAndIncrement();
        this.name = name;
        this.bitmap = bitmap;
    }

    /** Registers the bitmap with the resources and names it after its content. */
    @NonNull
    public static Texture create(@NonNull Resources resources, @NonNull Bitmap bitmap) {
        return resources.addBitmap(bitmap);
    }

    @NonNull
    public static Texture fromColor(int color) {
        return new Texture("color_" + Integer.toHexString(color), null);
    }

    /** An asset of the resource pack with rows x columns cells. */
    @NonNull
    public static Texture fromAsset(@NonNull String assetName, int rows, int columns) {
        return new Texture(assetName + "#" + rows + "x" + columns, null);
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }
}
