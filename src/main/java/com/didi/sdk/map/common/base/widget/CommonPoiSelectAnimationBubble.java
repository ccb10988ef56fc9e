/*
 * Draws a pill-shaped bubble from two filled circles joined by a rectangle, and animates it
 * between that full pill and a small circle resting at its bottom centre. Callers set the content
 * width and height and then call init(), which derives the view size, the small-circle geometry
 * and the paint. startInAnim shrinks the pill into the small circle and startOutAnim grows it
 * back. Each animator's update listener rewrites the shared current-geometry fields and
 * invalidates, and onDraw paints whatever those fields hold. Running and ended flags decide which
 * listener callbacks fire when the two directions overlap.
 */
package com.didi.sdk.map.common.base.widget;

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

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;

public class CommonPoiSelectAnimationBubble extends View {
    private IBubbleAnimationListener mInAnimationListener;
    private IBubbleAnimationListener mOutAnimationListener;

    // ValueAnimator
    private ValueAnimator inValueAnimator;
    private ValueAnimator outValueAnimator;
    
    /**
     * Set on the first update frame, not when start() is called, and cleared on end or cancel.
     */
    private volatile boolean isInAnimationRunning = false;
    private boolean isOutAnimationRunning = false;
    /**
     * Once true it is never reset here, so onDraw stops forcing the expanded shape and keeps the
     * last animated geometry.
     */
    private boolean isInAnimationEnd = false;

    /**
     * Current geometry, written by initParams, onDraw and the animator update listeners, and read
     * by onDraw.
     */
    private float mCurRightCircleX;
    private float mCurRightCircleY;
    private float mCurRightCircleR;
    
    private float mCurLeftCircleX;
    private float mCurLeftCircleY;
    private float mCurLeftCircleR;
    
    private float mCurCenterRectLeft;
    private float mCurCenterRectTop;
    private float mCurCenterRectRight;
    private float mCurCenterRectBottom;
    
    /**
     * Small circle at the end of the in-animation: horizontally centred, with its bottom touching
     * the bottom of the content.
     */
    private int mCircleSmallX;
    private int mCircleSmallY;
    private int mCircleSmallR;
    
    /**
     * Measured size. The width is content width plus content height, because each end circle of
     * the full pill has radius height/2 and is centred width/2 from the middle.
     */
    private int mWidth;
    private int mHeight;

    private int mBubbleContentWidth;
    private int mBubbleContentHeight;

    private Paint mPaint;
    private int mBubbleColor = Color.parseColor("#FF7F41");
    private int mAnimationDuration = 600;

    public CommonPoiSelectAnimationBubble(Context context) {
        super(context);
    }

    public CommonPoiSelectAnimationBubble(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPoiSelectAnimationBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Depends on the content width and height already being set. All current geometry starts in
     * the collapsed small-circle state; for example, with width 200, height 60 and a small radius
     * of 22 px, the view is 260 wide and the circle sits at (130, 38).
     */
    private void initParams() {
        int smallR = CommonPoiSelectUtil.dip2px(getContext(), 11f);
        mCircleSmallR = smallR;

        mWidth = mBubbleContentWidth+mBubbleContentHeight;
        mHeight = mBubbleContentHeight; 

        mCircleSmallX = mWidth / 2;
        mCircleSmallY = mBubbleContentHeight - smallR;

        mCurLeftCircleX = mCircleSmallX;
        mCurLeftCircleY = mCircleSmallY;
        mCurLeftCircleR = smallR;

        mCurRightCircleX = mCircleSmallX;
        mCurRightCircleY = mCircleSmallY;
        mCurRightCircleR = smallR;

        mCurCenterRectLeft = mCircleSmallX;
        mCurCenterRectTop = mBubbleContentHeight - 2 * smallR;
        mCurCenterRectRight = mCircleSmallX;
        mCurCenterRectBottom = mBubbleContentHeight;
    }

    /**
     * Must run before measure and draw, because onMeasure and onDraw use the size and the paint it
     * sets up.
     */
    public void init() {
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
        this.mInAnimationListener = null;
        this.mOutAnimationListener = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This fallback holds only until the first animation frame. It also supplies the
        // left-circle X that startInAnim uses as its starting value.
        if(!isInAnimationRunning && !isOutAnimationRunning && !isInAnimationEnd) {
            // No animation has run yet: draw the fully expanded bubble
            float r = mBubbleContentHeight/2f;
            mCurLeftCircleX  = mCircleSmallX - mBubbleContentWidth/2f;
            mCurLeftCircleY  = r;
            mCurRightCircleX  = mCircleSmallX + mBubbleContentWidth/2f;
            mCurRightCircleY  = r;
            mCurRightCircleR  = r;
            mCurLeftCircleR  = r;
            mCurCenterRectLeft = mCurLeftCircleX;
            mCurCenterRectTop = 0;
            mCurCenterRectRight = mCurRightCircleX;
            mCurCenterRectBottom = mBubbleContentHeight;
        }
        canvas.drawCircle(mCurLeftCircleX, mCurLeftCircleY, mCurLeftCircleR, mPaint);
        canvas.drawCircle(mCurRightCircleX, mCurRightCircleY, mCurRightCircleR, mPaint);
        canvas.drawRect(mCurCenterRectLeft, mCurCenterRectTop, mCurCenterRectRight, mCurCenterRectBottom, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and always reports the size from initParams, which is
        // zero until init() runs.
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setAnimationDuration(int duration) {
        // Negative durations are ignored and zero is accepted. The value applies only to animators
        // built after this call.
        if(duration < 0){
            return;
        }
        mAnimationDuration = duration;
    }

    public void setBubbleBgColor(int color) {
        // Before init() the colour is only stored, and init() then applies it. After init() it
        // updates the paint and redraws.
        mBubbleColor = color;
        if(mPaint != null) {
            mPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * Takes effect only on the next init(), since initParams reads it.
     */
    public void setBubbleContentHeight(int bubbleContentHeight) {
        this.mBubbleContentHeight = bubbleContentHeight;
    }

    public void setBubbleContentWidth(int bubbleContentWidth) {
        this.mBubbleContentWidth = bubbleContentWidth;
    }

    public void setInAnimationListener(IBubbleAnimationListener inAnimationListener) {
        this.mInAnimationListener = inAnimationListener;
    }

    public void setOutAnimationListener(IBubbleAnimationListener outAnimationListener) {
        this.mOutAnimationListener = outAnimationListener;
    }

    public void startInAnim() {
        // A second call is ignored only after the first call has produced an update frame, because
        // the flag is not set before then.
        if(isInAnimationRunning){
            return;
        }
        // The out animator's listeners stay attached, so its cancel and end callbacks still run.
        if(outValueAnimator != null && outValueAnimator.isRunning()){
            outValueAnimator.cancel();
        }
        final float bigLeftCX = mCircleSmallX - mBubbleContentWidth/2;
        final float bigLeftCY = mBubbleContentHeight/2f;
        final float bigRightX = mCircleSmallX + mBubbleContentWidth/2;
        // Starts from the current left-circle X, so an interrupted out-animation shrinks from
        // where it stopped rather than jumping.
        inValueAnimator = ValueAnimator.ofFloat(mCurLeftCircleX,mCircleSmallX);
        inValueAnimator.setDuration(mAnimationDuration);
        inValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                float deltaValue =  currentValue-bigLeftCX;
                // deltaValue runs from 0 to width/2, and the radius and centre Y are interpolated
                // linearly over it. With width 200, height 60 and a small radius of 22, delta 50
                // gives radius 26, Y 34, left X 80 and right X 180.
                float deltaY = (mBubbleContentHeight/2f-mCircleSmallR)/(mBubbleContentWidth/2f)*deltaValue;
                float currentY = bigLeftCY+deltaY;
                mCurLeftCircleR = mBubbleContentHeight/2f - (mBubbleContentHeight/2f-mCircleSmallR)*(deltaValue/(mBubbleContentWidth/2f));
                mCurLeftCircleX = currentValue;
                mCurLeftCircleY = currentY;
                mCurRightCircleR = mCurLeftCircleR;
                mCurRightCircleX = bigRightX - deltaValue;
                mCurRightCircleY = currentY;

                mCurCenterRectLeft = mCurLeftCircleX;
                mCurCenterRectRight = mCurRightCircleX;
                // The rectangle top follows the circle diameter so its bottom edge stays on the
                // content bottom.
                mCurCenterRectTop = mBubbleContentHeight - 2*mCurRightCircleR;
                mCurCenterRectBottom = mBubbleContentHeight;

                isInAnimationRunning = true;
                invalidate();
            }
        });

        inValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The in-start event is sent to both listeners.
                if(mOutAnimationListener != null) {
                    mOutAnimationListener.onInAnimationStart();
                }
                if(mInAnimationListener != null) {
                    mInAnimationListener.onInAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android's cancel() calls onAnimationCancel and then onAnimationEnd, so this also
                // runs when startOutAnim interrupts the in-animation. The running-flag check
                // decides whether the in-end callback is sent.
                super.onAnimationEnd(animation);
                isInAnimationRunning = false;
                isInAnimationEnd = true;
                if(mInAnimationListener != null && !isOutAnimationRunning) {
                    mInAnimationListener.onInAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isInAnimationRunning = false;
            }
        });
        inValueAnimator.start();

    }

    public void startOutAnim() {
        // A running out-animation is cancelled without its callbacks. Each call builds a new animator.
        if(outValueAnimator != null && outValueAnimator.isRunning()){
            // Listeners are removed first so that the replaced animator sends no cancel or end
            // callbacks.
            outValueAnimator.removeAllListeners();
            outValueAnimator.removeAllUpdateListeners();
            outValueAnimator.cancel();
        }
        if(inValueAnimator != null && inValueAnimator.isRunning()){
            inValueAnimator.cancel();
        }
        // Always starts from the collapsed position, even if the in-animation was cancelled part
        // way.
        outValueAnimator = ValueAnimator.ofFloat(mCircleSmallX,mCircleSmallX-mBubbleContentWidth/2);
        outValueAnimator.setDuration(mAnimationDuration);
        outValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
               float currentValue = (Float) animation.getAnimatedValue();
                float deltaValue =  mCircleSmallX - currentValue; //0-bubbleWith/2
                // This mirrors the in-animation. deltaValue goes from 0 to width/2, and the radius
                // grows from the small radius to height/2 while Y rises from the small-circle
                // centre to height/2.
                float deltaY = (mBubbleContentHeight/2f-mCircleSmallR)/(mBubbleContentWidth/2f)*deltaValue;
                float currentY = mCircleSmallY - deltaY;
                mCurLeftCircleR = mCircleSmallR+ (mBubbleContentHeight/2f-mCircleSmallR)*(deltaValue/(mBubbleContentWidth/2));
                mCurLeftCircleX = currentValue;
                mCurLeftCircleY = currentY;
                mCurRightCircleR = mCurLeftCircleR ;
                mCurRightCircleX = mCircleSmallX  + deltaValue;
                mCurRightCircleY = currentY;

                mCurCenterRectLeft = mCurLeftCircleX;
                mCurCenterRectRight = mCurRightCircleX;
                mCurCenterRectTop = mBubbleContentHeight - 2*(mCurRightCircleR);
                mCurCenterRectBottom = mBubbleContentHeight;

                isOutAnimationRunning = true;
                invalidate();
            }
        });
        outValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(mOutAnimationListener != null) {
                    mOutAnimationListener.onOutAnimationStart();
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                isOutAnimationRunning = false;
                if(mOutAnimationListener != null &&  !isInAnimationRunning) {
                    mOutAnimationListener.onOutAnimationEnd();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                isOutAnimationRunning = false;
            }
        });
        outValueAnimator.start();
    }

    /**
     * Phase callbacks. The in-start event reaches both the in and the out listener, while each end
     * event is suppressed while the opposite animation is running.
     */
    public interface IBubbleAnimationListener {
        void onInAnimationStart();
        void onInAnimationEnd();
        void onOutAnimationStart();
        void onOutAnimationEnd();
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class MBubbleAnimListenerAdapter implements IBubbleAnimationListener{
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
    
}
