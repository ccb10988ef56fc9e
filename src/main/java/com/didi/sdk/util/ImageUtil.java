/*
 * Draws a bitmap into a new ARGB_8888 bitmap of the target size, placing it with a Matrix chosen
 * per ImageView scale type. The int overload always filters; the float overload rounds the size
 * and draws once.
 */
package com.didi.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Bitmap scaling.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * A width x height bitmap with the source drawn as an ImageView of that scale type would
     * draw it (FIT_XY stretches; CENTER_CROP fills and crops; CENTER_INSIDE / FIT_CENTER fit inside).
     */
    public static Bitmap scale(Bitmap src, int width, int height, ImageView.ScaleType scaleType) {
        return scale(src, (float) width, (float) height, scaleType, true);
    }

    /** As above, to the rounded size; filter smooths the drawn bitmap. */
    public static Bitmap scale(Bitmap src, float targetWidth, float targetHeight, ImageView.ScaleType scaleType, boolean filter) {
        int width = Math.round(targetWidth);
        int height = Math.round(targetHeight);
        // The source itself comes back, not a copy, when there is nothing to draw or no area.
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix matrix = new Matrix();
        float sw = src.getWidth();
        float sh = src.getHeight();
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            matrix.setScale(width / sw, height / sh);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            // The larger ratio covers both sides: 100x50 into 60x60 gives max(0.6, 1.2) = 1.2, a
            // 120x60 image shifted by -30 on x.
            float s = Math.max(width / sw, height / sh);
            matrix.setScale(s, s);
            matrix.postTranslate((width - sw * s) / 2f, (height - sh * s) / 2f);
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            // Drawn at its own size and centred; parts beyond the target are cut off.
            matrix.setTranslate((width - sw) / 2f, (height - sh) / 2f);
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            // Capped at 1 so small sources are centred at their own size, not enlarged.
            float s = Math.min(1f, Math.min(width / sw, height / sh));
            matrix.setScale(s, s);
            matrix.postTranslate((width - sw * s) / 2f, (height - sh * s) / 2f);
        } else {
            // All other types, null and MATRIX included, fit the whole source inside keeping its
            // aspect ratio, aligned to the start, end or centre.
            matrix.setRectToRect(new RectF(0, 0, sw, sh), new RectF(0, 0, width, height),
                    scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                            : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
                            : Matrix.ScaleToFit.CENTER);
        }
        canvas.drawBitmap(src, matrix, filter ? new Paint(Paint.FILTER_BITMAP_FLAG) : null);
        return out;
    }
}
