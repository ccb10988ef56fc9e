/*
 * Turns an Android view into a bitmap by delegating the drawing to the bitmap utility.
 */
package com.didi.hawaii.mapsdkv2.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.utils.BitmapUtil;

/** Draws Android views into bitmaps, laid out against the host view's size. */
public final class ViewBitmapGenerator {
    @NonNull
    private final ViewGroup host;

    public ViewBitmapGenerator(@NonNull ViewGroup host) {
        this.host = host;
    }

    @Nullable
    public Bitmap createBitmap(@Nullable View view) {
        // A null view gives a null bitmap, so callers must handle a missing result.
        if (view == null) {
            return null;
        }
        return BitmapUtil.convertViewToBitmap(view);
    }
}
