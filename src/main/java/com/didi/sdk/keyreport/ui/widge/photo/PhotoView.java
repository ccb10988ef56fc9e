/*
 * Three matrices make up the picture's transform: baseMatrix fits and centres the drawable in the
 * padded view, suppMatrix holds the user's zoom and pan, and drawMatrix is the two combined and
 * handed to the image view. Pinches and drags come from CustomGestureDetector, taps and double
 * taps from a GestureDetector. Every change goes through applyMatrix, which first pulls the
 * picture back into bounds and then refreshes the Attacher's blurred backdrop. A new drawable or a
 * new view size rebuilds the base matrix and drops the user's zoom.
 */
package com.didi.sdk.keyreport.ui.widge.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom (pinch, double tap) and pan. The picture first fits the view;
 * the user's scale runs from 1 to the maximum scale. Taps still reach the click listener.
 */
public class PhotoView extends AppCompatImageView {
    private static final float DEFAULT_MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Attacher attacher = new Attacher();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final CustomGestureDetector scaleDragDetector;
    private final GestureDetector tapDetector;

    private float maxScale = DEFAULT_MAX_SCALE;
    private boolean zoomable = true;
    private boolean doubleClickReset;
    private boolean blur;
    /**
     * Per-gesture state, reset on ACTION_DOWN: whether onDragOnce has fired, the scale at the
     * start, and the vertical drag total used while not zoomed.
     */
    private boolean draggedThisGesture;
    private float gestureStartScale = 1f;
    private float dragDownDistance;

    private OnScaleChangedListener onScaleChangeListener;
    private OnDoubleClickListener onDoubleClickListener;
    private OnDragOnceListener dragOnceListener;
    private View.OnTouchListener eventOnTouchListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MATRIX scale type is what lets setImageMatrix take effect.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDragDetector = new CustomGestureDetector(context, new OnGestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                if (!draggedThisGesture) {
                    draggedThisGesture = true;
                    if (dragOnceListener != null) {
                        dragOnceListener.onDragOnce();
                    }
                }
                // At user scale 1 the picture already fits, so a drag only adds up vertical
                // distance (down counts positive, up negative) for the swipe-down check.
                if (getScale() <= 1f) {
                    dragDownDistance += dy;
                    return;
                }
                suppMatrix.postTranslate(dx, dy);
                applyMatrix();
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
                if (!zoomable) {
                    return;
                }
                float scale = getScale();
                // Zooming in is allowed below the maximum and zooming out above 1, with the result
                // clamped; at 2.8 with a maximum of 3, a factor of 1.2 gives a target of 3 and an
                // applied factor of about 1.07, which is also what the listener receives.
                if ((scale < maxScale || scaleFactor < 1f) && (scale > 1f || scaleFactor > 1f)) {
                    float target = Math.max(1f, Math.min(maxScale, scale * scaleFactor));
                    float factor = target / scale;
                    suppMatrix.postScale(factor, factor, focusX, focusY);
                    applyMatrix();
                    if (onScaleChangeListener != null) {
                        onScaleChangeListener.onScaleChange(factor, focusX, focusY);
                    }
                }
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only when no second tap follows, and then goes to the
                // click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomable) {
                    return false;
                }
                // When zoomed, a double tap resets only if reset is enabled or the scale has
                // reached 2; between 1 and 2 without reset it changes nothing but is still
                // consumed.
                if (getScale() > 1f) {
                    if (doubleClickReset || getScale() >= DOUBLE_TAP_SCALE) {
                        setScale(1f);
                        if (onDoubleClickListener != null) {
                            onDoubleClickListener.onDoubleClickZoomOut();
                        }
                    }
                } else {
                    // From scale 1 it zooms to 2, or to the maximum if that is lower, around the
                    // tapped point.
                    float target = Math.min(DOUBLE_TAP_SCALE, maxScale);
                    suppMatrix.postScale(target, target, e.getX(), e.getY());
                    applyMatrix();
                    if (onDoubleClickListener != null) {
                        onDoubleClickListener.onDoubleClickZoomIn();
                    }
                }
                return true;
            }
        });
    }

    /** The helper behind the view; it keeps the blurred backdrop shown while the picture is not zoomed. */
    public Attacher getAttacher() {
        return attacher;
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
        attacher.update();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // The length of the scaled x axis; with no rotation or skew this is simply the x scale,
        // for example 2 after zooming to 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Scales the picture to the given user scale around the view's centre (1 = fitted). */
    public void setScale(float scale) {
        scale = Math.max(1f, Math.min(maxScale, scale));
        // The matrix is replaced by a pure scale about the view centre, which discards any pan;
        // keepInBounds then centres or clamps it.
        suppMatrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    public void setMaximumScale(float maximumScale) {
        // A lower maximum is not applied to the current scale until the next pinch or setScale.
        this.maxScale = Math.max(1f, maximumScale);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScale(1f);
        }
    }

    public void setDoubleClickReset(boolean doubleClickReset) {
        this.doubleClickReset = doubleClickReset;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        this.onScaleChangeListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.onDoubleClickListener = listener;
    }

    public void setDragOnceListener(OnDragOnceListener listener) {
        this.dragOnceListener = listener;
    }

    /** Sees every touch event before the view handles it. */
    public void setEventOnTouchListener(View.OnTouchListener listener) {
        this.eventOnTouchListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers calls the super constructor makes, such as for an image set in
        // layout attributes, before this class's fields are initialised.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A size change refits the picture and drops the user's zoom.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventOnTouchListener != null) {
            // The outside listener sees every event but cannot consume it, because its return
            // value is ignored.
            eventOnTouchListener.onTouch(this, event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            draggedThisGesture = false;
            gestureStartScale = getScale();
            dragDownDistance = 0;
            if (getParent() != null) {
                // The parent may intercept only when the picture is not zoomed, so a zoomed
                // picture keeps the gesture for panning while an unzoomed one lets the parent take
                // swipes.
                getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
            }
        }
        // Both detectors see every event, so taps and pinch or drag handling can happen in the
        // same gesture.
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float end = getScale();
            // Reports once per gesture whether it ended more zoomed in (true) or more zoomed out
            // than it started.
            if (end != gestureStartScale && onScaleChangeListener != null) {
                onScaleChangeListener.onScaleResult(end > gestureStartScale);
            }
            // The swipe-down threshold is a sixth of the height: in a 1200 px view, the net
            // downward drag must pass 200 px while the picture stays at scale 1.
            if (end <= 1f && dragDownDistance > getHeight() / 6f && dragOnceListener != null) {
                dragOnceListener.onMoveDownward();
            }
        }
        return true;
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        // The content size leaves out padding; with no drawable, a zero size or a drawable with no
        // intrinsic size, the base matrix stays the identity.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Any change of the base matrix also resets zoom and pan.
        suppMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        // Bounds are fixed on suppMatrix before the matrices are combined, so the drawn matrix
        // already keeps them.
        keepInBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        attacher.update();
    }

    /** Keeps a zoomed picture covering the view, and an unzoomed one centred. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int vw = getWidth();
        int vh = getHeight();
        // On each axis, a picture no larger than the view is centred, and a larger one is shifted
        // only to close a gap at an edge; in a 1080 px view an 800 px picture at left 0 moves by
        // 140, and a 2160 px one at left 100 moves by -100.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    /** Keeps the blurred copy behind a blurred picture visible only while the picture is not zoomed. */
    public class Attacher {
        private ImageView blurImageView;

        public void setBlurImageView(ImageView blurImageView) {
            this.blurImageView = blurImageView;
            update();
        }

        void update() {
            if (blurImageView != null) {
                // Hidden with INVISIBLE rather than GONE, so the backdrop keeps its space in the
                // layout.
                blurImageView.setVisibility(blur && getScale() <= 1f ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
