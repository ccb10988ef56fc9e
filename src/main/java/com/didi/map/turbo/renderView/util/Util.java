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

/**
 * Static counterpart of TextCallbackCache. The drawing caches and the size point are thread-local.
 */
@Keep
    public final class Util {


        /**
         * Keep one instance per thread for writing text measurement results to
         */
        @NonNull
        private final static ThreadLocal<PointF> textSizeCache = new ThreadLocal<PointF>() {
            @Override
            protected PointF initialValue() {
                return new PointF();
            }
        };
        /**
         * One TextDrawCache per thread. The bitmap it returns is reused by the next draw on that
         * thread.
         */
        private static ThreadLocal<TextDrawCache> sTextDrawCache = new ThreadLocal<>();
        /**
         * Keep one instance to avoid allocations
         */
        @NonNull
        private final static ThreadLocal<TextPaintCache> sTextPaintCache = new ThreadLocal<TextPaintCache>();

        @NonNull
        private static TextPaintCache getThreadLocalTextPaintCache() {
            TextPaintCache textPaintCache = sTextPaintCache.get();
            if (textPaintCache == null) {
                textPaintCache = new TextPaintCache();
                sTextPaintCache.set(textPaintCache);
            }
            return textPaintCache;
        }

        /**
         * Measure the size in pixels of the given text
         *
         * @param text       the string to measure
         * @param fontSize   the text size of the string
         * @param bold       unused; the text is measured without bold
         * @return this thread's cached point, with the width in x and the height in y.
         */
        @Keep
        public static PointF onGetTextSize(String text, int fontSize, boolean bold) {
            Paint textPaint = TextPaintCache.obtainPaint(getThreadLocalTextPaintCache(), fontSize, false);
            // textSizeCache holds one point per thread. The next call on the same thread overwrites
            // it, so read x and y before measuring again. For example, 40.3 px at size 14 gives
            // (41.3, 16).
            PointF size = textSizeCache.get();
            size.x=textPaint.measureText(text)+1;
            size.y=fontSize+2;
            return size;
        }

        public static native void setUtils();

        @Keep
        public static Bitmap onLoadTextBitmap(@NonNull String text, int fontSize,
                                              int width, int height, int outlineSize, boolean bold) {
            TextDrawCache textDrawCache = sTextDrawCache.get();
            if (textDrawCache == null) {
                textDrawCache = new TextDrawCache();
                sTextDrawCache.set(textDrawCache);
            }
            // The bitmap only grows, so it can be larger than the requested width × height.
            Bitmap bitmap = textDrawCache.ensureBitmap(width, height);
            Canvas canvas = textDrawCache.getCanvas();
            Paint textPaint = TextPaintCache.obtainPaint(getThreadLocalTextPaintCache(), fontSize, bold);
            bitmap.eraseColor(Color.TRANSPARENT);
            // Centres the text vertically; ascent is negative. With height 20, ascent -14 and
            // descent 4 the baseline is at 15.
            float yOffset = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            textPaint.setFakeBoldText(bold);
            canvas.drawText(text, width / 2f, yOffset, textPaint);
            return bitmap;
        }

        /**
         * Instance method, unlike the other entry points. Returns {bitmap, offset from the
         * vertical centre to the baseline}.
         */
        @Keep
        public Object[] onLoadWord(String text, int fontSize){
            TextDrawCache textDrawCache = sTextDrawCache.get();
            if (textDrawCache == null) {
                textDrawCache = new TextDrawCache();
                sTextDrawCache.set(textDrawCache);
            }
            Object[] returnValue = new Object[2];
            Paint textPaint = TextPaintCache.obtainPaint(getThreadLocalTextPaintCache(), fontSize, false);
            int width = (int) Math.ceil(textPaint.measureText(text));
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Height spans the font's top to bottom, the full vertical extent of the font.
            int height = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
            Bitmap bitmap = textDrawCache.ensureBitmap(Math.max(width, 1), height);
            returnValue[0] = bitmap;
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = textDrawCache.getCanvas();
            canvas.setBitmap(bitmap);
            float yOffset = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, width / 2f, yOffset, textPaint);
            // With ascent -14 and descent 4: (4 + 14) / 2 - 4 = 5.
            returnValue[1] = (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent;
            return returnValue;
        }


    /**
     * One Paint per thread, reconfigured only when the size or bold value changes.
     */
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
                // Seeds the size from the Paint's default, so the first differing size is applied.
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

    /**
     * Grow-only ALPHA_8 bitmap with a Canvas bound to it.
     */
    public static class TextDrawCache {
        public Bitmap bitmap = null;
        public int width = 0, height = 0;
        public final Canvas canvas = new Canvas();

        private TextDrawCache() {}

        public Bitmap ensureBitmap(int width, int height) {
            // Width and height grow independently. 100×20 asked for 50×30 becomes 100×30.
            boolean resize = this.height < height || this.width < width;
            if (bitmap == null || resize) {
                this.width = Math.max(width, this.width);
                this.height = Math.max(height, this.height);
                bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ALPHA_8);
                canvas.setBitmap(bitmap);
            }
            return bitmap;
        }

        public Canvas getCanvas() {
            return canvas;
        }
    }
}
