package com.didi.map.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/** Bitmaps from the map's assets. */
public final class MapAssets {
    private MapAssets() {
    }

    /** The asset image decoded, or null when it is missing or not an image. */
    @Nullable
    public static Bitmap bitmap(@NonNull Context context, @NonNull String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
