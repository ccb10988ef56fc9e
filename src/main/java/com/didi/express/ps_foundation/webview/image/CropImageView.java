/*
 * Shows a bitmap through one shared matrix that the user pans and pinches, so that it fills the
 * crop frame. fitToFrame resets the matrix to a centred cover-fit whenever a new bitmap arrives or
 * the view is resized. Each drag or pinch posts onto the matrix, then keepFrameCovered scales and
 * shifts it back until the frame is filled. getCroppedBitmap inverts the same matrix to map the
 * frame back into bitmap pixels and cuts that region out.
 */
package com.didi.express.ps_foundation.webview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture under CropView's frame: the user drags and pinches it, and it always covers the
 * frame. The frame is the one CropView draws: centred, CropView.sideMargin from each side, at
 * the widthScale:heightScale ratio.
 */
public class CropImageView extends AppCompatImageView {

    /**
     * Maps bitmap pixels to view coordinates. It is only changed with post* calls and reset, so
     * gesture steps and corrections stack.
     */
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * These are the frame's ratio parts, kept at 1 or more by the setters.
     */
    private int widthScale = 1;
    private int heightScale = 1;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with setImageMatrix rather than its own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The picture scales about the fingers' focus point, then is pulled back if the
                // frame would show a gap.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setWidthScale(int widthScale) {
        // The floor of 1 keeps getFrame from dividing by zero. The ratio takes effect when the
        // picture is next fitted or moved, so set it before setImageBitmap.
        this.widthScale = Math.max(1, widthScale);
    }

    public void setHeightScale(int heightScale) {
        this.heightScale = Math.max(1, heightScale);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size is 0 until layout and fitToFrame does nothing then, so this call fits a
        // bitmap that was set before layout.
        fitToFrame();
    }

    /** The crop frame in view coordinates. */
    RectF getFrame() {
        float frameWidth = getWidth() - CropView.sideMargin * 2f;
        // For example, a width of 1080 with sideMargin 40 gives frameWidth 1000. With a 3:4 ratio
        // that gives frameHeight 1333.3, and a view height of 1920 then gives top 293.3.
        float frameHeight = heightScale * frameWidth / widthScale;
        float top = (getHeight() - frameHeight) / 2f;
        return new RectF(CropView.sideMargin, top, CropView.sideMargin + frameWidth, top + frameHeight);
    }

    /** Scales the picture to just cover the frame, centred on it. */
    private void fitToFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF frame = getFrame();
        // The larger factor makes both sides cover the frame. For example, a 2000x1000 bitmap on a
        // 1000x1333 frame gives max(0.5, 1.333) = 1.333, so the image is 2667x1333 and its extra
        // width falls outside the frame.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        // Shifts the scaled picture so that its centre sits on the frame's centre.
        imageMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f, frame.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(imageMatrix);
    }

    /** Undoes a zoom-out or drag that would leave part of the frame uncovered. */
    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        RectF frame = getFrame();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        // A pinch out too far leaves the picture smaller than the frame. For example, 800 wide on
        // a 1000 frame gives grow 1.25, applied about the frame centre, and the bounds are mapped
        // again.
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
            imageMatrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(image);
        }
        float dx = 0;
        float dy = 0;
        // After the grow step the picture is at least as large as the frame, so at most one side
        // per axis can show a gap. For example, with left 60 and frame.left 40, dx is -20.
        if (image.left > frame.left) {
            dx = frame.left - image.left;
        } else if (image.right < frame.right) {
            dx = frame.right - image.right;
        }
        if (image.top > frame.top) {
            dy = frame.top - image.top;
        } else if (image.bottom < frame.bottom) {
            dy = frame.bottom - image.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects the current
        // pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // This moves only on a single finger outside a pinch, by the delta since the last
                // event.
                if (dragging && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a second finger pinches; dragging starts again with the next single touch
                dragging = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * The part of the picture inside the frame, as a new targetWidth x targetHeight bitmap; null
     * before a picture is shown or laid out.
     */
    public Bitmap getCroppedBitmap(int targetWidth, int targetHeight) {
        if (bitmap == null || getWidth() == 0 || targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        // A zero scale makes the matrix singular, and then no region can be mapped back.
        if (!imageMatrix.invert(inverse)) {
            return null;
        }
        RectF source = getFrame();
        // Maps the frame into bitmap pixels. For example, with scale 2 and translate (-100, -50),
        // the frame (40, 293, 1040, 1626) becomes (70, 171.5, 570, 838).
        inverse.mapRect(source);
        // Rounding can push the region slightly past the bitmap, so it is clamped to the bitmap's
        // bounds.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Matrix scale = new Matrix();
        // Stretches the cut region to the target size, and filtering smooths the resample.
        scale.setScale((float) targetWidth / width, (float) targetHeight / height);
        return Bitmap.createBitmap(bitmap, left, top, width, height, scale, true);
    }
}
