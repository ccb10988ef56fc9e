/*
 * Measures text and draws it into bitmaps. Each thread gets its own reusable Paint
 * (TextPaintCache), its own growable ALPHA_8 bitmap and canvas (TextDrawCache) and its own PointF
 * for size results, so calls on different threads share no mutable objects. Measuring and drawing
 * both get the paint through obtainPaint, which changes size and fake-bold only when they differ
 * from the last call. The drawing methods clear the thread's bitmap and draw the text centred in
 * the requested area. The next call on the same thread reuses that bitmap, so callers must finish
 * with it before drawing again.
 */
package com.didi.map.turbo.renderView.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class TextCallbackCache {


    /**
     * Filled lazily per thread by the drawing methods; each thread keeps its one TextDrawCache for
     * its whole lifetime.
     */
    private ThreadLocal<TextDrawCache>  sTextDrawCache = new ThreadLocal<>();

    /**
     * Keep one paint instance per thread to avoid allocations
     */
    @NonNull
    private final ThreadLocal<TextPaintCache> sTextPaintCache = new ThreadLocal<TextPaintCache>();


    @NonNull
    private TextPaintCache getThreadLocalTextPaintCache() {
        // Lazily creates this thread's paint cache, so the first call on a thread allocates and
        // later calls reuse the same instance.
        TextPaintCache textPaintCache = sTextPaintCache.get();
        if (textPaintCache == null) {
            textPaintCache = new TextPaintCache();
            sTextPaintCache.set(textPaintCache);
        }
        return textPaintCache;
    }

    /**
     * Keep one instance for writing text measurement results to
     */
    @NonNull
    private final ThreadLocal<PointF> textSizeCacheSafe = new ThreadLocal<>();



    /**
     * Fills 33 pixels with the given colour and builds a 33x1 ARGB_8888 strip with stride 33; each
     * call allocates a new bitmap.
     */
    public Bitmap createCustomBitmap(int color){
        int[] colors = new int[33];
        for(int i=0 ; i < colors.length;i++){
             colors[i] = color;
        }
        return Bitmap.createBitmap(colors,0,33,33,1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Measure the size in pixels of the given text
     *
     * @param text       the string to measure
     * @param fontSize   the text size of the string
     * @param bold       unused; the text is measured without bold
     * @return the per-thread cached point, with the width in x and the height in y.
     */
    public PointF onGetTextSize(String text, int fontSize, boolean bold) {
        Paint textPaint = TextPaintCache.obtainPaint(getThreadLocalTextPaintCache(), fontSize, false);
        PointF cacheSafe = textSizeCacheSafe.get();
        if (cacheSafe == null) {
            cacheSafe = new PointF();
            textSizeCacheSafe.set(cacheSafe);
        }
        // The size is padded by 1 px in width and 2 px in height, so 52.6 px at size 20 gives
        // (53.6, 22).
        cacheSafe.x = textPaint.measureText(text) + 1;
        cacheSafe.y = fontSize + 2;
        return cacheSafe;
    }

    /**
     * The bitmap returned can be larger than width x height, because ensureBitmap only grows. The
     * text is centred in the top-left width x height area.
     */
    private Bitmap onLoadTextBitmap(@NonNull String text, int fontSize,
                                      int width, int height, boolean bold) {
         TextDrawCache textDrawCache = sTextDrawCache.get();
        if (textDrawCache == null) {
            textDrawCache = new TextDrawCache();
            sTextDrawCache.set(textDrawCache);
        }
        Bitmap bitmap = textDrawCache.ensureBitmap(width, height);
        Canvas canvas = textDrawCache.getCanvas();
        Paint textPaint = TextPaintCache.obtainPaint(getThreadLocalTextPaintCache(), fontSize, bold);
        bitmap.eraseColor(Color.TRANSPARENT);
        // Puts the baseline so the middle of the ascent-descent box sits at height/2; ascent is
        // negative. Height 20 with ascent -15 and descent 4 gives 10 + 5.5 = 15.5.
        float yOffset = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        textPaint.setFakeBoldText(bold);
        canvas.drawText(text, width / 2f, yOffset, textPaint);
        return bitmap;
    }


    /**
     * Returns a two-element array: [0] is this thread's reused bitmap and [1] is a boxed float
     * baseline offset. Width is the measured advance rounded up, and height is the full
     * top-to-bottom font box rounded up.
     */
    public Object[] onLoadWord(String text, int fontSize){
        TextDrawCache textDrawCache = sTextDrawCache.get();
        if (textDrawCache == null) {
            textDrawCache = new TextDrawCache();
            sTextDrawCache.set(textDrawCache);
        }
        Paint textPaint = TextPaintCache.obtainPaint(getThreadLocalTextPaintCache(), fontSize, false);
        int width = (int) Math.ceil(textPaint.measureText(text));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int height = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);

        // When nothing measurable is drawn, as with an empty string, it returns a one-element
        // array holding null and does not touch the bitmap.
        if (width == 0 || height == 0) {
            return new Object[1];
        }

        Object[] returnValue = new Object[2];
        Bitmap bitmap = textDrawCache.ensureBitmap(width, height);
        returnValue[0] = bitmap;
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = textDrawCache.getCanvas();
        canvas.setBitmap(bitmap);
        float yOffset = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, width / 2f, yOffset, textPaint);
        // The baseline lies this far below the middle of the ascent-descent box: (descent -
        // ascent)/2 - descent, so ascent -15 and descent 4 give 9.5 - 4 = 5.5.
        returnValue[1] = (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent;
        return returnValue;
    }

    public static class TextDrawCache {
        public Bitmap bitmap = null;
        public int width = 0, height = 0;
        public final Canvas canvas = new Canvas();

        private TextDrawCache() {}

        public Bitmap ensureBitmap(int width, int height) {
            // Grows each dimension to the larger of cached and requested size and never shrinks. A
            // cached 100x20 with a request of 80x30 becomes a new 100x30, dropping the old
            // contents.
            boolean resize = this.height < height || this.width < width;
            if (bitmap == null || resize) {
                // message is built but never logged
                new StringBuilder().append("width,height").append(width).append(",").append(height).append(",")
                        .append(this.width).append(",").append(this.height);
                this.width = Math.max(width, this.width);
                this.height = Math.max(height, this.height);
                // ALPHA_8 keeps only coverage, so the paint colour is not stored in the bitmap.
                bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ALPHA_8);
                canvas.setBitmap(bitmap);
            }
            return bitmap;
        }

        public Canvas getCanvas() {
            return canvas;
        }
    }


    public static class TextPaintCache {

        @Nullable
        public Paint paint;
        public float textSize;
        public boolean fakeBold = false;

        private TextPaintCache() {}

        public static Paint obtainPaint(TextPaintCache cache, int fontSize, boolean bold) {
            return cache.getPaint(fontSize, bold);
        }

        /**
         * The paint object's properties depend on the size of the font and
         * whether it's bold. So we keep a single instance of a Paint object
         * which we can re-configure several times for each set of size and
         * fakeBold properties.
         */
        @NonNull
        public final Paint getPaint(int size, boolean fakeBold) {
            if (paint == null) {
                paint = new Paint();
                paint.setTypeface(Typeface.DEFAULT);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setLinearText(true);
                // Takes the paint's default size as the starting value, so the size check below
                // applies the requested size on the first call.
                textSize = paint.getTextSize();
                paint.setFakeBoldText(this.fakeBold);
            }
            if (textSize != size) {
                paint.setTextSize(size);
                textSize = size;
            }
            if (this.fakeBold != fakeBold) {
                paint.setFakeBoldText(fakeBold);
                this.fakeBold = fakeBold;
            }
            return paint;
        }



    }
}
