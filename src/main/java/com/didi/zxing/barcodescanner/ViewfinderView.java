/*
 * Paints the scanner overlay: a translucent mask outside a centred square framing rectangle, an
 * optional moving scan line inside it, and the most recent candidate points. onSizeChanged
 * computes the framing rectangle and hands a copy to the OnPreviewGet listener, and
 * setOnPreviewGet replays it if layout already happened, so the listener gets it whichever comes
 * first. Points may arrive from other threads and share a lock with onDraw.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.didi.dqr.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the scan frame over the camera preview: a dimmed mask around a centred square and the
 * possible result points found so far. Once laid out it reports the frame to OnPreviewGet.
 */
public class ViewfinderView extends View {

    public interface OnPreviewGet {
        void onPreviewGet(Rect rect);
    }

    /**
     * Once the list grows past this, the oldest point is dropped.
     */
    public static final int MAX_POINTS = 20;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int maskColor = 0x60000000;
    public int pointColor = Color.parseColor("#00c3a6");
    public CameraPreview cameraPreview;
    public OnPreviewGet onPreviewGet;
    public Rect framingRect;
    /**
     * Guarded by its own monitor, since decode threads may add while the UI thread draws.
     */
    public final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    /** While set, a scan line sweeps down the framing rectangle. */
    public boolean animeFlag;
    /**
     * Distance of the scan line below framingRect.top, advanced on every animated draw.
     */
    private int scanLineOffset;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimeFlag(boolean animeFlag) {
        this.animeFlag = animeFlag;
        // postInvalidate works from any thread; the line starts or stops on the next draw.
        postInvalidate();
    }

    public void setCameraPreview(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    public void setOnPreviewGet(OnPreviewGet onPreviewGet) {
        this.onPreviewGet = onPreviewGet;
        if (framingRect != null && onPreviewGet != null) {
            // A copy is passed so the listener cannot move the framing rectangle.
            onPreviewGet.onPreviewGet(new Rect(framingRect));
        }
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Three quarters of the shorter side: a 1080x1920 view gets side 810 and rect (135, 555,
        // 945, 1365).
        int side = Math.min(w, h) * 3 / 4;
        framingRect = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        if (onPreviewGet != null) {
            onPreviewGet.onPreviewGet(new Rect(framingRect));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first layout.
        if (framingRect == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // Four mask strips, above, left, right and below the framing rectangle; the +1 on right
        // and bottom leaves the rectangle's edge pixels uncovered.
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, paint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);
        paint.setColor(pointColor);
        if (animeFlag) {
            // Moves 6 px per frame and wraps at the rectangle's height; Math.max keeps the modulus
            // non-zero for an empty rectangle.
            scanLineOffset = (scanLineOffset + 6) % Math.max(1, framingRect.height());
            int y = framingRect.top + scanLineOffset;
            canvas.drawRect(framingRect.left, y, framingRect.right, y + 3, paint);
            // Asking for another draw in 16 ms keeps the line moving, about 60 times a second,
            // until animeFlag is cleared.
            postInvalidateDelayed(16);
        }
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Points are offsets from the framing rectangle's top-left corner, not view
                // coordinates.
                canvas.drawCircle(framingRect.left + point.getX(), framingRect.top + point.getY(), 6f, paint);
            }
        }
    }
}
