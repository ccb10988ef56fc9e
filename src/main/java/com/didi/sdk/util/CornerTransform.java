/*
 * Glide bitmap transformation that redraws each image onto a same-sized ARGB_8888 bitmap, reused
 * from the pool when one fits, with only its top corners rounded. The radius is converted from dp
 * to pixels once, then used both for drawing and as the disk cache key.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornerTransform extends BitmapTransformation {
    /**
     * Per instance: each transformation keeps its own radius for drawing and cache keys.
     */
    private float radius = 0f;

    public CornerTransform(Context context) {
        // Falls back to a 4 dp radius.
        this(context, 4);
    }

    public CornerTransform(Context context, int dp) {
        super();
        // Stored in pixels, so one dp value yields different cache keys on screens of different
        // density.
        radius = DpUtil.dp2px(context, dp);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the output always keeps the source's size.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            // Used when the pool has no bitmap of this size and config.
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rect's lower part, including its rounded bottom corners, lies below the canvas and
        // is clipped away.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Extended past the bottom edge so only the top corners end up rounded
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight() + radius);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Writes the float radius as four big-endian bytes, so two instances share cached results
        // only when their pixel radii are equal.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
