/*
 * Places a tappable round marker over each decoded code's position on the preview and reports
 * which one the user picks. showResults clears old markers, averages each result's points, scales
 * that centre from frame pixels to this view's size and adds a marker. A tap on a marker passes
 * that result's text to the listener's onResultClick, while a tap on the view's empty area calls
 * onClose. The listener and scan config are set from outside and read only at show or click time.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.dqr.Result;
import com.didi.dqr.ResultPoint;
import com.didi.multicode.model.MNScanConfig;

/**
 * Shows a marker on each code found in a frame when several were decoded at once; tapping one
 * picks that code, tapping elsewhere closes the view.
 */
public class ScanResultPointView extends FrameLayout {

    public interface OnResultPointClickListener {
        void onResultClick(String content);

        void onResult(BarcodeResult rawResult);

        void onClose();
    }

    /**
     * Marker diameter in dp; showResults converts it with the screen density, e.g. 24 dp at
     * density 2 is 48 px.
     */
    public static final int MARKER_SIZE_DP = 24;

    public MNScanConfig scanConfig;
    public OnResultPointClickListener listener;
    public DecoratedBarcodeView scanSurfaceView;
    public ViewfinderView viewfinderView;

    public ScanResultPointView(Context context) {
        super(context);
        init();
    }

    public ScanResultPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        // A click on the background, outside any marker, closes the view; a marker handles its own
        // clicks, so tapping it does not reach this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setScanConfig(MNScanConfig scanConfig) {
        this.scanConfig = scanConfig;
    }

    public void setOnResultPointClickListener(OnResultPointClickListener listener) {
        this.listener = listener;
    }

    public void setScanSurfaceView(DecoratedBarcodeView scanSurfaceView) {
        this.scanSurfaceView = scanSurfaceView;
    }

    public void setViewfinderView2(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    public void clearResultPoints() {
        removeAllViews();
    }

    /**
     * One marker per result, at the centre of its points, mapped from the upright frame
     * (imageWidth x imageHeight) to this view.
     */
    public void showResults(final Result[] results, final SourceData sourceData, int imageWidth, int imageHeight) {
        // Old markers go first, so each call replaces the previous set rather than adding to it.
        clearResultPoints();
        int size = (int) Util.dpToPx(getContext(), MARKER_SIZE_DP);
        int color = Color.GREEN;
        // A configured colour string must be one Color.parseColor accepts, such as "#00FF00", or
        // it throws IllegalArgumentException.
        if (scanConfig != null && scanConfig.getResultPointColor() != null) {
            color = Color.parseColor(scanConfig.getResultPointColor());
        }
        for (final Result result : results) {
            ResultPoint[] points = result.getResultPoints();
            // Results without points are skipped, and so is every result when the frame size is
            // not positive, which also keeps the divisions below away from zero.
            if (points == null || points.length == 0 || imageWidth <= 0 || imageHeight <= 0) {
                continue;
            }
            // The points are summed here; dividing by points.length below gives their mean, the
            // marker's centre.
            float x = 0;
            float y = 0;
            for (ResultPoint point : points) {
                x += point.getX();
                y += point.getY();
            }
            View marker = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            marker.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            // Scaling uses the current view size, so the view must already be laid out; e.g. mean
            // x 540 in a 1080-wide frame on a 540-wide view with a 48 px marker gives 540*540/1080
            // - 24 = 246.
            params.leftMargin = (int) (x / points.length * getWidth() / imageWidth) - size / 2;
            params.topMargin = (int) (y / points.length * getHeight() / imageHeight) - size / 2;
            // Each marker captures its own result, so a tap reports that code's text.
            marker.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResultClick(result.getText());
                    }
                }
            });
            addView(marker, params);
        }
    }
}
