/*
 * Rasterizes strings into bitmaps that are reused per thread. onDrawText paints centered,
 * optionally outlined, colored text into an ARGB_8888 bitmap, and onLoadWord paints text into an
 * ALPHA_8 bitmap and reports its baseline offset and pixel size. Each thread lazily gets its own
 * TextDrawCache (one Canvas plus growable bitmaps), TextPaintCache (three configured Paints) and
 * Rect, so calls need no locking. The returned bitmap is the cached buffer, so the next call of
 * the same kind on that thread overwrites it, and it can be larger than requested because buffers
 * only grow. Failures return null or a one-element array instead of throwing.
 */
package com.didi.globe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.annotation.Keep;

@Keep
public class MapRenderAssetLoader {

    /**
     * Each thread gets its own instance so concurrent renders never share a Canvas, Paint or
     * bounds Rect.
     */
    private static final ThreadLocal<TextDrawCache> sTextDrawCache = new ThreadLocal<>();
    private static final ThreadLocal<TextPaintCache> sTextPaintCache = new ThreadLocal<>();
    private static final ThreadLocal<Rect> sTextBoundsCache = new ThreadLocal<>();

    /**
     * Creates the calling thread's cache on first use; later calls on that thread return the same
     * object, as do the two getters below.
     */
    private TextDrawCache getThreadLocalDrawCache() {
        TextDrawCache cache = sTextDrawCache.get();
        if (cache == null) {
            cache = new TextDrawCache();
            sTextDrawCache.set(cache);
        }
        return cache;
    }

    private Rect getThreadLocalTextBounds() {
        Rect rect = sTextBoundsCache.get();
        if (rect == null) {
            rect = new Rect();
            sTextBoundsCache.set(rect);
        }
        return rect;
    }

    private TextPaintCache getThreadLocalTextPaintCache() {
        TextPaintCache cache = sTextPaintCache.get();
        if (cache == null) {
            cache = new TextPaintCache();
            sTextPaintCache.set(cache);
        }
        return cache;
    }

    /**
     * Returns null for null text, a non-positive size or any exception. Text is centered inside
     * the top-left widthPixels by heightPixels area of a bitmap that may be larger.
     */
    public Bitmap onDrawText(String text, int widthPixels, int heightPixels, float textSizePixels,
                             boolean bold, int fillColor, float strokeWidth, int strokeColor) {
        if (text == null || widthPixels <= 0 || heightPixels <= 0) {
            return null;
        }

        try {
            TextDrawCache cache = getThreadLocalDrawCache();
            TextPaintCache paints = getThreadLocalTextPaintCache();

            Bitmap bitmap = cache.ensureArgbBitmap(widthPixels, heightPixels);
            // The buffer is reused and may still hold the previous string, so it is cleared first.
            bitmap.eraseColor(Color.TRANSPARENT);

            Canvas canvas = cache.getCanvas();
            canvas.setBitmap(bitmap);

            Paint paint = TextPaintCache.getFillPaint(paints, textSizePixels, bold, fillColor);
            Rect textBounds = getThreadLocalTextBounds();
            paint.getTextBounds(text, 0, text.length(), textBounds);

            float x;
            float y;
            // The fill paint is left-aligned, so x is the pen origin and the ink box is shifted
            // onto the area center. Example: width 100 and bounds left 2, right 42 give
            // exactCenterX 22, so x is 28 and the ink spans 30 to 70; height 40 and bounds top
            // -30, bottom 8 give exactCenterY -11, so y is 31.
            if (!textBounds.isEmpty()) {
                x = widthPixels / 2.0f - textBounds.exactCenterX();
                y = heightPixels / 2.0f - textBounds.exactCenterY();
            } else {
                x = widthPixels / 2.0f;
                y = heightPixels / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
            }

            // The outline is drawn before the fill so the fill covers the inner half of the
            // stroke.
            if (strokeWidth > 0.0f) {
                Paint strokePaint = TextPaintCache.getStrokePaint(paints, textSizePixels, bold, strokeColor, strokeWidth);
                canvas.drawText(text, x, y, strokePaint);
            }

            canvas.drawText(text, x, y, paint);
            return bitmap;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns {bitmap, baseline as Float, width as Integer, height as Integer}; a zero width or
     * height, or any exception, yields a one-element array holding null.
     */
    public Object[] onLoadWord(String text, int textSizePixels) {
        try {
            TextDrawCache cache = getThreadLocalDrawCache();
            TextPaintCache paints = getThreadLocalTextPaintCache();
            Paint paint = TextPaintCache.getCenterPaint(paints, textSizePixels, false);

            // Width is the rounded-up advance width and height the rounded-up top-to-bottom font
            // extent, so the bitmap fits the line box rather than the exact ink.
            int width = (int) Math.ceil(paint.measureText(text));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            int height = (int) Math.ceil(metrics.bottom - metrics.top);

            if (width == 0 || height == 0) {
                return new Object[1];
            }

            Object[] data = new Object[4];
            Bitmap bitmap = cache.ensureAlphaBitmap(width, height);
            data[0] = bitmap;

            bitmap.eraseColor(Color.TRANSPARENT);

            Canvas canvas = cache.getCanvas();
            canvas.setBitmap(bitmap);

            // The center paint aligns CENTER, so width / 2 places the text's horizontal middle at
            // the bitmap middle.
            float x = width / 2.0f;
            float y = height / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
            canvas.drawText(text, x, y, paint);

            // Half the ascent-to-descent span minus the descent. Example: ascent -28, descent 8
            // gives 36 / 2 - 8 = 10.
            float baseline = (metrics.descent - metrics.ascent) / 2.0f - metrics.descent;
            data[1] = baseline;
            data[2] = width;
            data[3] = height;
            return data;
        } catch (Exception ignored) {
            return new Object[1];
        }
    }

    /**
     * Keeps the last size, bold flag, color and stroke width applied to each Paint and calls the
     * setters only when a requested value differs.
     */
    public static class TextPaintCache {
        public final Paint centerPaint;
        public final Paint fillPaint;
        public final Paint strokePaint;

        public float centerTextSize;
        public boolean centerBold;

        public float fillTextSize;
        public boolean fillBold;
        public int fillColor = Color.BLACK;

        public float strokeTextSize;
        public boolean strokeBold;
        public int strokeColor = Color.BLACK;
        /**
         * The -1 start value makes the first getStrokePaint call with any non-negative width apply
         * it.
         */
        public float strokeWidth = -1.0f;

        private TextPaintCache() {
            centerPaint = createPaint(Paint.Style.FILL, Paint.Align.CENTER);
            fillPaint = createPaint(Paint.Style.FILL, Paint.Align.LEFT);
            strokePaint = createPaint(Paint.Style.STROKE, Paint.Align.LEFT);
        }

        public static Paint getCenterPaint(TextPaintCache cache, float textSize, boolean bold) {
            return cache.getCenterPaint(textSize, bold);
        }

        public static Paint getFillPaint(TextPaintCache cache, float textSize, boolean bold, int color) {
            return cache.getFillPaint(textSize, bold, color);
        }

        public static Paint getStrokePaint(TextPaintCache cache, float textSize, boolean bold,
                                           int color, float strokeWidth) {
            return cache.getStrokePaint(textSize, bold, color, strokeWidth);
        }

        /**
         * Round joins avoid spiky corners on outlined glyphs; linear and subpixel text keep glyph
         * positions smooth at fractional sizes.
         */
        public static Paint createPaint(Paint.Style style, Paint.Align align) {
            Paint paint = new Paint();
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setStyle(style);
            paint.setTextAlign(align);
            paint.setLinearText(true);
            paint.setSubpixelText(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            return paint;
        }

        public final void applyTextSize(Paint paint, float textSize, boolean bold) {
            paint.setTextSize(textSize);
            paint.setFakeBoldText(bold);
        }

        public final Paint getCenterPaint(float textSize, boolean bold) {
            // Floats are compared exactly, so any size change, however small, reapplies the size.
            if (centerTextSize != textSize || centerBold != bold) {
                applyTextSize(centerPaint, textSize, bold);
                centerTextSize = textSize;
                centerBold = bold;
            }
            return centerPaint;
        }

        public final Paint getFillPaint(float textSize, boolean bold, int color) {
            if (fillTextSize != textSize || fillBold != bold) {
                applyTextSize(fillPaint, textSize, bold);
                fillTextSize = textSize;
                fillBold = bold;
            }
            if (fillColor != color) {
                fillPaint.setColor(color);
                fillColor = color;
            }
            return fillPaint;
        }

        public final Paint getStrokePaint(float textSize, boolean bold, int color, float width) {
            if (strokeTextSize != textSize || strokeBold != bold) {
                applyTextSize(strokePaint, textSize, bold);
                strokeTextSize = textSize;
                strokeBold = bold;
            }
            if (strokeColor != color) {
                strokePaint.setColor(color);
                strokeColor = color;
            }
            if (strokeWidth != width) {
                // A stroke is centered on the glyph outline and the fill hides its inner half, so
                // doubling leaves about width pixels visible outside. Example: width 2 sets 4.
                strokePaint.setStrokeWidth(2.0f * width);
                strokeWidth = width;
            }
            return strokePaint;
        }
    }

    /**
     * One Canvas is shared by both bitmap kinds, and each bitmap grows to the largest width and
     * height requested so far, never shrinking. Example: ensureArgbBitmap(100, 40) and then (60,
     * 80) allocates a new 100 by 80 bitmap.
     */
    public static class TextDrawCache {
        public final Canvas canvas = new Canvas();
        public Bitmap argbBitmap;
        public int argbWidth;
        public int argbHeight;
        public Bitmap alphaBitmap;
        public int alphaWidth;
        public int alphaHeight;

        private TextDrawCache() {
        }

        public Bitmap ensureAlphaBitmap(int width, int height) {
            if (alphaBitmap == null || alphaWidth < width || alphaHeight < height) {
                alphaWidth = Math.max(alphaWidth, width);
                alphaHeight = Math.max(alphaHeight, height);
                alphaBitmap = Bitmap.createBitmap(alphaWidth, alphaHeight, Bitmap.Config.ALPHA_8);
                // The canvas switches between the two bitmaps, which is why callers also bind the
                // canvas to the returned bitmap before drawing.
                canvas.setBitmap(alphaBitmap);
            }
            return alphaBitmap;
        }

        public Bitmap ensureArgbBitmap(int width, int height) {
            if (argbBitmap == null || argbWidth < width || argbHeight < height) {
                argbWidth = Math.max(argbWidth, width);
                argbHeight = Math.max(argbHeight, height);
                argbBitmap = Bitmap.createBitmap(argbWidth, argbHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(argbBitmap);
            }
            return argbBitmap;
        }

        public Canvas getCanvas() {
            return canvas;
        }
    }
}
