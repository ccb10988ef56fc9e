/*
 * Draws a scale ruler: a distance label above an open-topped bar whose pixel width matches a round
 * distance in meters. The GL map view reports zoom and scale through onScaleRulerUpdate, which
 * posts updateScale to the main handler. updateScale picks the distance from the zoom level, sizes
 * the bar from the scale factor, rebuilds the path and invalidates. setColors restyles all four
 * paints and forces a rebuild. Updates arrive only between attach() and detach().
 */
package com.didi.hawaii.mapsdkv2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.didi.hawaii.mapsdkv2.core.GLBaseMapView;
import com.didi.map.common.utils.SystemUtil;

@SuppressLint("ViewConstructor")
public class ScaleView extends View implements GLBaseMapView.ScaleRulerUpdateCallback {

    public static final int TICK_LENGTH = 3; // vertical length of a bar end, in dp

    public static final int TEXT_SIZE_DP = 10; // text height, in dp

    /**
     * Upper limit for the computed bar width, which is used directly as a pixel coordinate in the
     * path.
     */
    public static final int MAX_BAR_WIDTH = 200; // max bar display width

    /**
     * Used unscaled as a pixel x offset for both the label and the bar.
     */
    public static final int BAR_PADDING = 5; // left offset of the label and the bar

    public final Paint strokePaint;

    public final Paint outlinePaint;

    public final Paint textPaint;

    public final Paint textOutlinePaint;

    public float density;

    public final GLBaseMapView mapView;

    public String label;

    public float zoomLevel;

    /**
     * Round distances in meters. updateScale indexes the array with 21 minus the zoom level, so
     * higher zoom picks shorter distances.
     */
    public final int[] scaleSteps = new int[] {
            2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000,
            1000000, 2000000
    };

    public float scaleFactor = 0.0f;

    public float barWidth = 0.0f;

    public final Path barPath;

    public final Handler mainHandler;

    public ScaleView(final Context context, final GLBaseMapView baseMapView, final int strokeColor,
            final int outlineColor) {
        super(context);
        density = SystemUtil.getDensity(context);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.0f * density);
        strokePaint.setAntiAlias(true);

        // Copies the stroke paint but is wider and uses the outline color. It is drawn first, so
        // it shows as a border around the bar.
        outlinePaint = new Paint(strokePaint);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStrokeWidth(2.5f * density);

        textPaint = new TextPaint();
        textPaint.setTextSize(TEXT_SIZE_DP * density);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);
        textPaint.setColor(strokeColor);

        // Stroked copy of the text paint, drawn under the filled text to outline the label.
        textOutlinePaint = new Paint(textPaint);
        textOutlinePaint.setStrokeWidth(1.5f * density);
        textOutlinePaint.setStyle(Paint.Style.STROKE);
        textOutlinePaint.setColor(outlineColor);

        mapView = baseMapView;
        mainHandler = mapView.getMainHandler();
        barPath = new Path();
        label = "";
    }

    public static void applyScale(ScaleView view, int z, float scale, boolean force) {
        view.updateScale(z, scale, force);
    }

    @Override
    public void onScaleRulerUpdate(final float zoomLevel, final float scaleFactor) {
        // Runs the update on the main handler's thread. Zoom is truncated to an int, so fractional
        // zoom changes within one level are skipped unless the scale also changes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateScale((int) zoomLevel, scaleFactor, false);
            }
        });
    }

    public void attach() {
        mapView.setScaleRulerUpdateCallback(this);
    }

    public void detach() {
        mapView.setScaleRulerUpdateCallback(null);
    }

    public final void updateScale(final int z, final float scale, final boolean force) {
        // if no change to scale, just skip it.
        if (!force && zoomLevel == z && scaleFactor == scale) {
            return;
        }
        zoomLevel = z;
        scaleFactor = scale;
        final int level = (int) zoomLevel;
        // find out the step used for current zoom level
        final int idx = Math.min(Math.max(0, 21 - level), scaleSteps.length - 1);
        final int scaleMeters = scaleSteps[idx];

        // For 200 m at scale 640: round(320 / 640 * 200) = 100 px. A zero scale gives an infinite
        // ratio, which the cap reduces to 200.
        barWidth = Math.round(320.0 / scale * scaleMeters);
        if (barWidth > MAX_BAR_WIDTH) {
            // keep bar within a decent width
            barWidth = MAX_BAR_WIDTH;
        }

        // Distances of 1000 m and more are shown in whole kilometers by integer division, so
        // 2000000 m reads as 2000 km.
        if (scaleMeters < 1000) {
            label = scaleMeters + "米";
        } else {
            label = (scaleMeters / 1000) + "公里";
        }

        // The path goes from y = 12 dp down by the tick length, across the bar width, and back up,
        // forming a U open at the top.
        barPath.reset();
        barPath.moveTo(BAR_PADDING, 12 * density);
        barPath.lineTo(BAR_PADDING, 12 * density + TICK_LENGTH * density);
        barPath.lineTo(BAR_PADDING + barWidth, 12 * density + TICK_LENGTH * density);
        barPath.lineTo(BAR_PADDING + barWidth, 12 * density);
        invalidate();
    }
    
    public void setColors(int fillColor, int outlineColor) {
        strokePaint.setColor(fillColor);
        outlinePaint.setColor(outlineColor);

        textPaint.setColor(fillColor);
        textOutlinePaint.setColor(outlineColor);

        // Forces a rebuild and invalidate even when the scale has not changed, so the new colors
        // are drawn.
        updateScale((int) zoomLevel, scaleFactor, true);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Outline first, then fill, for both text and bar, so the fill sits inside a contrasting
        // border. The text baseline is at 10 dp.
        canvas.drawText(label, BAR_PADDING, TEXT_SIZE_DP * density, textOutlinePaint);
        canvas.drawText(label, BAR_PADDING, TEXT_SIZE_DP * density, textPaint);
        canvas.drawPath(barPath, outlinePaint);
        canvas.drawPath(barPath, strokePaint);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is the wider of label and bar, plus the padding and the outline width. Height at
        // density 2.0 is (int)(20 + 4 + 6) + 4 = 34 px.
        setMeasuredDimension(
                (int) Math.max(textPaint.measureText(label), barWidth) + BAR_PADDING
                        + (int) Math.ceil(outlinePaint.getStrokeWidth()),
                (int) (TEXT_SIZE_DP * density + 2 * density + TICK_LENGTH * density) + (int) (2 * density));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Always reports the touch as unhandled, so touches pass through to the map beneath.
        return false;
    }
}
