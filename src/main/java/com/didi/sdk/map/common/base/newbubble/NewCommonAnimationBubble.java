/*
 * Draws a white rounded rectangle whose size is interpolated by percent between a small dot, a
 * quarter of the shorter content side, and the full content size, anchored to the bottom centre.
 * Two ValueAnimators drive percent. Each frame notifies the in or out listener and invalidates the
 * view, and onDraw reads the new value. The content size setters and init are expected to run
 * before the view is measured and drawn. Starting either animation cancels the other, so only one
 * writes percent at a time.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The bubble background of the new pin-select style. The out animation grows it from a dot on the
 * pin head to the bubble's full size; the in animation shrinks it back into the pin. Listeners
 * get start, progress (0..1, the share of the full size shown), end and cancel of both.
 */
public class NewCommonAnimationBubble extends View {

    /**
     * A single interface covers both directions. The listener set with setInAnimationListener gets
     * only the In callbacks, and the one set with setOutAnimationListener gets only the Out
     * callbacks.
     */
    public interface IBubbleAnimationListener {
        void onInAnimationStart();

        void onInAnimationUpdate(float percent);

        void onInAnimationEnd();

        void onInAnimationCancel();

        void onOutAnimationStart();

        void onOutAnimationUpdate(float percent);

        void onOutAnimationEnd();

        void onOutAnimationCancel();
    }

    /** No-op implementation, so callers override only the callbacks they need. */
    public static class MBubbleAnimListenerAdapter implements IBubbleAnimationListener {
        @Override
        public void onInAnimationStart() {
        }

        @Override
        public void onInAnimationUpdate(float percent) {
        }

        @Override
        public void onInAnimationEnd() {
        }

        @Override
        public void onInAnimationCancel() {
        }

        @Override
        public void onOutAnimationStart() {
        }

        @Override
        public void onOutAnimationUpdate(float percent) {
        }

        @Override
        public void onOutAnimationEnd() {
        }

        @Override
        public void onOutAnimationCancel() {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Full bubble size in pixels. onMeasure requests it, and onDraw scales toward it. A zero or
     * negative value in either dimension means nothing is drawn.
     */
    private int bubbleContentWidth;
    private int bubbleContentHeight;
    /**
     * A top tag makes the corner radius a quarter of the height instead of half.
     */
    private boolean hasTopTag;
    /**
     * In milliseconds. It is read when an animator is built, so a change affects only later
     * animations.
     */
    private int animationDuration = 300;
    /** Share of the full size now drawn, 0..1. */
    private float percent;
    private ValueAnimator inAnimator;
    private ValueAnimator outAnimator;
    /**
     * Stored for callers; no animation here starts or reads it.
     */
    private Animator tagAnimator;
    private IBubbleAnimationListener inAnimationListener;
    private IBubbleAnimationListener outAnimationListener;

    public NewCommonAnimationBubble(Context context) {
        this(context, null);
    }

    public NewCommonAnimationBubble(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Readies the paint; call before the bubble is drawn. */
    public void init() {
        // Until this runs, the paint keeps Paint's default black color.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setBubbleContentWidth(int width) {
        bubbleContentWidth = width;
    }

    public void setBubbleContentHeight(int height) {
        bubbleContentHeight = height;
    }

    public void setHasTopTag(boolean hasTopTag) {
        this.hasTopTag = hasTopTag;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setInAnimationListener(IBubbleAnimationListener listener) {
        inAnimationListener = listener;
    }

    public void setOutAnimationListener(IBubbleAnimationListener listener) {
        outAnimationListener = listener;
    }

    public Animator getTagAnimator() {
        return tagAnimator;
    }

    public void setTagAnimator(Animator tagAnimator) {
        this.tagAnimator = tagAnimator;
    }

    public boolean isInAnimationRunning() {
        return inAnimator != null && inAnimator.isRunning();
    }

    /** Grows the bubble out of the pin; fromPin starts from the dot rather than where it stands. */
    public void startOutAnim(boolean fromPin) {
        // Both animators are cancelled first, so neither writes percent while the new one runs.
        // Their cancel callbacks fire before the new start callback.
        if (inAnimator != null && inAnimator.isRunning()) {
            inAnimator.cancel();
        }
        if (outAnimator != null && outAnimator.isRunning()) {
            outAnimator.cancel();
        }
        // The out animation always ends at 1 and always lasts the full duration. For example, an
        // in animation stopped at 0.4 followed by startOutAnim(false) runs from 0.4 to 1.
        outAnimator = build(fromPin ? 0f : percent, 1f, false);
        outAnimator.start();
    }

    /** Shrinks the bubble back into the pin, as when the bubble is removed. */
    public void startInAnim(boolean intoPin) {
        // A second call while shrinking is ignored, and its intoPin value is not applied.
        if (isInAnimationRunning()) {
            return;
        }
        if (outAnimator != null && outAnimator.isRunning()) {
            outAnimator.cancel();
        }
        // With intoPin false, the animator runs from percent to percent. The size stays as it is,
        // but start, update and end callbacks still fire.
        inAnimator = build(percent, intoPin ? 0f : percent, true);
        inAnimator.start();
    }

    /**
     * Builds but does not start. The in flag chooses which listener field is read at each
     * callback, so a listener swapped mid-animation gets the remaining callbacks.
     */
    private ValueAnimator build(float from, float to, final boolean in) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(a -> {
            percent = (float) a.getAnimatedValue();
            IBubbleAnimationListener l = in ? inAnimationListener : outAnimationListener;
            if (l != null) {
                if (in) {
                    l.onInAnimationUpdate(percent);
                } else {
                    l.onOutAnimationUpdate(percent);
                }
            }
            // Each frame invalidates the view, so onDraw redraws at the new percent.
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per animator: Android calls onAnimationEnd after onAnimationCancel, and this flag
            // keeps a cancelled run from also reporting end.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                IBubbleAnimationListener l = in ? inAnimationListener : outAnimationListener;
                if (l != null) {
                    if (in) {
                        l.onInAnimationStart();
                    } else {
                        l.onOutAnimationStart();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                IBubbleAnimationListener l = in ? inAnimationListener : outAnimationListener;
                if (l != null) {
                    if (in) {
                        l.onInAnimationCancel();
                    } else {
                        l.onOutAnimationCancel();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                IBubbleAnimationListener l = in ? inAnimationListener : outAnimationListener;
                if (l != null) {
                    if (in) {
                        l.onInAnimationEnd();
                    } else {
                        l.onOutAnimationEnd();
                    }
                }
            }
        });
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the content size unless the parent's spec limits it.
        setMeasuredDimension(resolveSize(bubbleContentWidth, widthMeasureSpec),
                resolveSize(bubbleContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbleContentWidth <= 0 || bubbleContentHeight <= 0) {
            return;
        }
        // For content 200 by 80, minSide is 20. At percent 0.5, w is 20 + 180 × 0.5 = 110 and h is
        // 20 + 60 × 0.5 = 50, so the rect is (45, 30, 155, 80). The radius is 25, or 12.5 with a
        // top tag.
        float minSide = Math.min(bubbleContentWidth, bubbleContentHeight) / 4f;
        float w = minSide + (bubbleContentWidth - minSide) * percent;
        float h = minSide + (bubbleContentHeight - minSide) * percent;
        float cx = bubbleContentWidth / 2f;
        // The bottom edge stays fixed, so the bubble grows upward from the pin.
        float bottom = bubbleContentHeight;
        rect.set(cx - w / 2f, bottom - h, cx + w / 2f, bottom);
        float radius = hasTopTag ? h / 4f : h / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inAnimator != null) {
            // Update listeners are removed before cancelling, so no more percent writes or
            // invalidates reach the detached view. The bubble listeners still receive their cancel
            // callbacks.
            inAnimator.removeAllUpdateListeners();
            inAnimator.cancel();
        }
        if (outAnimator != null) {
            outAnimator.removeAllUpdateListeners();
            outAnimator.cancel();
        }
    }
}
