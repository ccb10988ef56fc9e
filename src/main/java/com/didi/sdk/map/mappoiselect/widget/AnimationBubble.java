/*
 * Draws a pill-shaped bubble from two equal circles joined by a rectangle, and animates it between
 * a full pill the size of its content and a small circle near the bottom. Callers set the content
 * size, colour and duration, then call init, which fixes the measured size and the collapsed
 * geometry. startInAnim shrinks the pill into the small circle and startOutAnim grows it back.
 * Each ValueAnimator drives only the left circle's x, derives every other shape from that value,
 * and invalidates so onDraw paints the shared current-geometry fields. Flags track which animation
 * is running, and listeners hear start and end events.
 */
package com.didi.sdk.map.mappoiselect.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.didi.sdk.map.mappoiselect.util.DimenUtil;

/**
 * 带展开/收起动画的气泡
 */
public class AnimationBubble extends View {

    /**
     * Set true only on the first update frame, not by start(); volatile so every thread reads the
     * latest write.
     */
    private volatile boolean isInAnimationRunning = false;
    private boolean isOutAnimationRunning = false;
    /**
     * Sticky: set when the entry animation ends or is cancelled and never cleared, so from then on
     * onDraw stops redrawing the default expanded pill.
     */
    private boolean isInAnimationEnd = false;


    private int mBubbleColor = Color.parseColor("#149F81");
    /**
     * Duration in milliseconds for both animations, read each time an animation is built.
     */
    private int mAnimationDuration = 600;

    private ValueAnimator inValueAnimator;
    private ValueAnimator outValueAnimator;
    private IBubbleAnimationListener mInAnimationListener;
    private IBubbleAnimationListener mOutAnimationListener;

    private Paint mPaint; // 画笔


    private int mBubbleContentWidth; // 气泡内容的宽，例如文字内容的宽
    private int mBubbleContentHeight; // 气泡内容的高
    private int mCircleSmallR; // 小圆r

    private int mWidth;
    private int mHeight;

    private int mCircleSmallX;
    private int mCircleSmallY;

    /**
     * Current geometry of the left circle, right circle and middle rectangle, written by onDraw's
     * default branch and by the animation updates, and read by onDraw on every frame.
     */
    private float mCurLeftCircleX;
    private float mCurLeftCircleY;
    private float mCurLeftCircleR;

    private float mCurRightCircleX;
    private float mCurRightCircleY;
    private float mCurRightCircleR;

    private float mCurCenterRectLeft;
    private float mCurCenterRectRight;
    private float mCurCenterRectTop;
    private float mCurCenterRectBottom;

    public AnimationBubble(Context context) {
        super(context);
    }

    public AnimationBubble(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes the view to content width plus content height, so each half-height end cap fits beside
     * the content. It places every shape on the collapsed small circle, whose bottom touches the
     * view's bottom edge. Example: content 100×60 px, with 11dp mapping to r = 22 px, gives a
     * 160×60 view and a small circle centred at (80, 38).
     */
    private void initParams() {
        mCircleSmallR = DimenUtil.dip2px(getContext(), 11);

        mWidth = mBubbleContentWidth + mBubbleContentHeight;
        mHeight = mBubbleContentHeight;

        int circleCenterX = mWidth / 2;
        int circleCenterY = mHeight - mCircleSmallR;

        mCircleSmallX = circleCenterX;
        mCircleSmallY = circleCenterY;


        //左小圆各参数
        mCurLeftCircleX = circleCenterX;
        mCurLeftCircleY = circleCenterY;
        mCurLeftCircleR = mCircleSmallR;

        //右小圆各参数
        mCurRightCircleX = circleCenterX;
        mCurRightCircleY = circleCenterY;
        mCurRightCircleR = mCircleSmallR;

        //中间矩形各参数
        mCurCenterRectLeft = circleCenterX;
        // Zero-width rectangle spanning the small circle's diameter, so none of it shows until an
        // animation widens it.
        mCurCenterRectTop = mHeight - mCircleSmallR * 2;
        mCurCenterRectRight = circleCenterX;
        mCurCenterRectBottom = mHeight;

    }

    /**
     * 部分成员变量依赖于setter设置的值所以此方法需要在setter方法之后调用
     */
    public void init() {
        // initParams reads the content size and the paint takes mBubbleColor, so setters called
        // after init change nothing until init runs again.
        initParams();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBubbleColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(30);
    }

    public boolean isInAnimationRunning() {
        return isInAnimationRunning;
    }

    /**
     * Update listeners are removed before cancel, so no further frames invalidate the view. The
     * listener fields are cleared only after cancel(), so a running animation's cancel and end
     * callbacks still reach them.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inValueAnimator != null) {
            inValueAnimator.removeAllUpdateListeners();
            if (inValueAnimator.isRunning()) {
                inValueAnimator.cancel();
            }
            inValueAnimator = null;
        }
        if (outValueAnimator != null) {
            outValueAnimator.removeAllUpdateListeners();
            if (outValueAnimator.isRunning()) {
                outValueAnimator.cancel();
            }
            outValueAnimator = null;
        }
        mInAnimationListener = null;
        mOutAnimationListener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until an animation has drawn a frame or the entry has finished, every draw resets the
        // geometry to the fully expanded pill. With the example sizes this gives circles of radius
        // 30 at (30, 30) and (130, 30) and a rectangle from 30 to 130, filling the 160 px width.
        if (!isInAnimationRunning && !isOutAnimationRunning
                && !isInAnimationEnd
                ) {
            // 尚未执行任何动画时，绘制完全展开的气泡
            float centerY = mBubbleContentHeight / 2.0f;
            mCurLeftCircleX = mCircleSmallX - mBubbleContentWidth / 2.0f;
            mCurLeftCircleY = centerY;
            mCurRightCircleX = mCircleSmallX + mBubbleContentWidth / 2.0f;
            mCurRightCircleY = centerY;

            mCurRightCircleR = mBubbleContentHeight / 2.0f;
            mCurLeftCircleR = mBubbleContentHeight / 2.0f;

            mCurCenterRectLeft = mCircleSmallX - mBubbleContentWidth / 2.0f;
            mCurCenterRectTop = 0;
            mCurCenterRectRight = mCircleSmallX + mBubbleContentWidth / 2.0f;
            mCurCenterRectBottom = mBubbleContentHeight;
        }
        canvas.drawCircle(mCurLeftCircleX, mCurLeftCircleY, mCurLeftCircleR, mPaint);
        canvas.drawCircle(mCurRightCircleX, mCurRightCircleY, mCurRightCircleR, mPaint);
        canvas.drawRect(mCurCenterRectLeft, mCurCenterRectTop, mCurCenterRectRight, mCurCenterRectBottom, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always uses the size from init; before init both
        // values are 0.
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setAnimationDuration(int animationDuration) {
        // Negative values are ignored; zero is accepted.
        if (animationDuration < 0) {
            return;
        }
        mAnimationDuration = animationDuration;
    }

    public void setBubbleBgColor(int bubbleBgColor) {
        mBubbleColor = bubbleBgColor;
    }

    public void setBubbleContentHeight(int bubbleContentHeight) {
        mBubbleContentHeight = bubbleContentHeight;
    }

    public void setBubbleContentWidth(int bubbleContentWidth) {
        mBubbleContentWidth = bubbleContentWidth;
    }

    public void setInAnimationListener(IBubbleAnimationListener inAnimationListener) {
        mInAnimationListener = inAnimationListener;
    }

    public void setOutAnimationListener(IBubbleAnimationListener outAnimationListener) {
        mOutAnimationListener = outAnimationListener;
    }

    /**
     * 开始执行气泡入场动画
     */
    public void startInAnim() {
        // isInAnimationRunning turns true only on the first frame, so isStarted() also catches an
        // entry that has started but not yet drawn.
        if (isInAnimationRunning || (inValueAnimator != null && inValueAnimator.isStarted())) {
            return;
        }
        // 如果出场动画正在执行,直接停了.
        if (outValueAnimator != null && outValueAnimator.isRunning()) {
            // ValueAnimator.cancel() also delivers onAnimationEnd, so the exit's end listener runs
            // here; isInAnimationRunning is still false at this point.
            outValueAnimator.cancel();
        }

        int bigLeftCX = mCircleSmallX - mBubbleContentWidth / 2;
        final float bigLeftCY = mBubbleContentHeight / 2.0f;
        int bigRightX = mCircleSmallX + mBubbleContentWidth / 2;


        // Starts from the current left x, so an interrupted exit collapses from where it stopped;
        // before any animation, onDraw has set this to the expanded left centre.
        inValueAnimator = ValueAnimator.ofFloat(mCurLeftCircleX, mCircleSmallX);
        inValueAnimator.setDuration(mAnimationDuration);
        inValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curLeftCircleX = (float) animation.getAnimatedValue();

                float offset = curLeftCircleX - bigLeftCX;
                // y moves in step with x by slope (h/2 − r)/(w/2) while the radius shrinks by the
                // same amount, so y + R stays h and both circles sit on the bottom edge. Example
                // 100×60 with r = 22: at x = 55 the offset is 25, giving y = 34, R = 26, right x =
                // 105 and a rectangle top of 8.
                float curTempY = offset * ((mBubbleContentHeight / 2f - mCircleSmallR) / (mBubbleContentWidth / 2f));
                float curLeftCircleY = bigLeftCY + curTempY;

                float curLeftCircleR = mBubbleContentHeight / 2f -
                        (mBubbleContentHeight / 2f - mCircleSmallR)
                                * (offset / (mBubbleContentWidth / 2f));

                mCurLeftCircleR = curLeftCircleR;
                mCurLeftCircleX = curLeftCircleX;
                mCurLeftCircleY = curLeftCircleY;
                mCurRightCircleR = curLeftCircleR;
                // The right circle mirrors the left about the centre line.
                mCurRightCircleX = bigRightX - offset;
                mCurRightCircleY = curLeftCircleY;

                mCurCenterRectLeft = mCurLeftCircleX;
                mCurCenterRectRight = mCurRightCircleX;
                // The rectangle covers the circles' vertical span, from h − 2R to the bottom,
                // between the two centres.
                mCurCenterRectTop = mBubbleContentHeight - mCurRightCircleR * 2;
                mCurCenterRectBottom = mBubbleContentHeight;
                isInAnimationRunning = true;
                invalidate();
            }
        });
        inValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The exit listener is told of the entry start too, through its
                // onInAnimationStart.
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onInAnimationStart();
                }
                if (mInAnimationListener != null) {
                    mInAnimationListener.onInAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isInAnimationRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInAnimationRunning = false;
                isInAnimationEnd = true;
                // Runs on cancel as well as on normal completion; the callback is withheld only
                // while an exit has already drawn a frame.
                if (mInAnimationListener != null && !isOutAnimationRunning) {
                    mInAnimationListener.onInAnimationEnd();
                }
            }
        });
        inValueAnimator.start();
    }

    /**
     * 开始执行气泡的退场动画
     */
    public void startOutAnim() {
        // 如果入场动画正在执行,直接停了.
        if (inValueAnimator != null && inValueAnimator.isRunning()) {
            inValueAnimator.cancel();
        }
        // A running exit is cancelled and restarted from the beginning rather than ignored.
        if (outValueAnimator != null && outValueAnimator.isStarted()) {
            outValueAnimator.cancel();
        }


        // Always starts from the small circle's centre, whatever the current shape, and ends at
        // the expanded left centre.
        outValueAnimator = ValueAnimator.ofFloat(mCircleSmallX, mCircleSmallX - mBubbleContentWidth / 2);
        outValueAnimator.setDuration(mAnimationDuration);
        outValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curLeftCircleX = (float) animation.getAnimatedValue();

                float offset = mCircleSmallX - curLeftCircleX;
                // Inverse of the entry formula: offset 0 gives the small circle at (mCircleSmallX,
                // mCircleSmallY) with radius r, and offset w/2 gives y = h/2 and R = h/2, the full
                // pill.
                float curTempY = offset * ((mBubbleContentHeight / 2f - mCircleSmallR) / (mBubbleContentWidth / 2f));
                float curLeftCircleY = mCircleSmallY - curTempY;

                float curLeftCircleR = mCircleSmallR +
                        (mBubbleContentHeight / 2f - mCircleSmallR)
                                * (offset / (mBubbleContentWidth / 2f));

                mCurLeftCircleR = curLeftCircleR;
                mCurLeftCircleX = curLeftCircleX;
                mCurLeftCircleY = curLeftCircleY;
                mCurRightCircleR = curLeftCircleR;
                mCurRightCircleX = mCircleSmallX + offset;
                mCurRightCircleY = curLeftCircleY;

                mCurCenterRectLeft = mCurLeftCircleX;
                mCurCenterRectRight = mCurRightCircleX;
                mCurCenterRectTop = mBubbleContentHeight - mCurRightCircleR * 2;
                mCurCenterRectBottom = mBubbleContentHeight;
                isOutAnimationRunning = true;
                invalidate();
            }
        });
        outValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOutAnimationListener != null) {
                    mOutAnimationListener.onOutAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isOutAnimationRunning = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isOutAnimationRunning = false;
                // Also runs when cancelled; the callback is skipped only while
                // isInAnimationRunning is true.
                if (mOutAnimationListener != null && !isInAnimationRunning) {
                    mOutAnimationListener.onOutAnimationEnd();
                }
            }
        });
        outValueAnimator.start();
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class MBubbleAnimListenerAdapter implements IBubbleAnimationListener {

        @Override
        public void onInAnimationStart() {

        }

        @Override
        public void onInAnimationEnd() {

        }

        @Override
        public void onOutAnimationStart() {

        }

        @Override
        public void onOutAnimationEnd() {

        }
    }

    /**
     * The in listener receives onInAnimationStart and onInAnimationEnd; the out listener receives
     * onInAnimationStart, onOutAnimationStart and onOutAnimationEnd.
     */
    public interface IBubbleAnimationListener {
        void onInAnimationStart();

        void onInAnimationEnd();

        void onOutAnimationStart();

        void onOutAnimationEnd();
    }

}
