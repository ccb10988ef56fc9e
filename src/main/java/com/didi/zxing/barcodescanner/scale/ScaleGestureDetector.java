/*
 * Adapts Android's ScaleGestureDetector to a local listener interface: touch events are forwarded
 * to the platform detector, and each of its callbacks is relayed with this wrapper as the
 * argument, so listeners read the scale through getScaleFactor here.
 */
package com.didi.zxing.barcodescanner.scale;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detection for the scanner views (Android's detector does the tracking).
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    public final android.view.ScaleGestureDetector delegate;

    public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
        delegate = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                return listener.onScale(ScaleGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    /**
     * Span ratio since the gesture began.
     */
    public float getScaleFactor() {
        // Divides the current span by the span at the previous touch event, giving the step since
        // that event: 200 px then 220 px gives 1.1; a previous span of 0 yields 1 rather than a
        // division by zero.
        float previous = delegate.getPreviousSpan();
        return previous > 0 ? delegate.getCurrentSpan() / previous : 1f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return delegate.onTouchEvent(event);
    }
}
