package com.didi.hawaii.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Bitmap helpers of the map; the map's art is made for xxhdpi (density 3). */
public final class BitmapUtil {
    /** The screen's density relative to xxhdpi: 1 on an xxhdpi screen. */
    public static float fDensityXH = Resources.getSystem().getDisplayMetrics().density / 3.0f;

    private BitmapUtil() {
    }

    /** Scales a bitmap drawn for xxhdpi to this screen's density. */
    @Nullable
    public static Bitmap adaptFromXXhResource(@Nullable Bitmap bitmap) {
        if (bitmap == null || fDensityXH == 1.0f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * fDensityXH));
        int h = Math.max(1, Math.round(bitmap.getHeight() * fDensityXH));
        return resizeBitmap(bitmap, w, h);
    }

    @NonNull
    public static Bitmap resizeBitmap(@NonNull Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Lays the view out at its wanted size and draws it into a bitmap; null for an empty view. */
    @Nullable
    public static Bitmap convertViewToBitmap(@NonNull View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Downloads a bitmap; null when it fails. The options decode it when given. */
    @Nullable
    public static Bitmap loadBitmapFromUrl(@Nullable String url, @Nullable BitmapFactory.Options options) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A drawable of an asset image: nine-patch when it has the chunk, plain otherwise; null if missing. */
    @Nullable
    public static Drawable getNinePatchDrawable(@NonNull Context context, @NonNull String assetPath) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
