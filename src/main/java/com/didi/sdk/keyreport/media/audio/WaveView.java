/*
 * Draws a row of evenly spaced vertical bars, centred on the view's midline, whose heights follow
 * a sine-shaped pattern across the width and shift from frame to frame. Bars left of the elapsed
 * fraction of the total time take the played colour. onSizeChanged derives every size from the
 * view's dimensions, and setAnimationTime must supply the total time before drawing. Each onDraw
 * posts nextAnimation 85 ms later while not stopped and time remains; that runnable advances
 * mFrame and invalidates, which repeats the cycle. stopAnimation ends the loop.
 */
package com.didi.sdk.keyreport.media.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    public WaveView(Context context) {
        super(context);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private int mRectWidth, mOffset, mViewWidth, mViewHeight;
    private float mRectHeight;
    private static final int NORMAL_COLOR = 0xffcccccc;
    private static final int ELAPSED_COLOR = 0xfffc9153;
    private Paint mRectPaint;
    /**未播放声音波形块缩放基础值**/
    private float mBaseHeight;
    public void initPaint() {
        mRectPaint = new Paint();
        mRectPaint.setColor(NORMAL_COLOR);
    }

    private static final long DELAY_TIME = 85;
    private long mMaxTime = 0;
    private boolean mIsStop = false;

    /**过去时间**/
    private long mElapsedTime = 0;
    private long mStartTime = 0;
    private int mFrame = 0;

    /**周幅参数值**/
    private double mWaveRatio;

    /**一周期长**/
    private int mLengthPI;

    private static final double PI = Math.PI;
    private int mRectCount;
    @Override
    public void onDraw(Canvas canvas) {
        // Timing starts at the first draw, not when the total time is set, and the start is never
        // reset.
        if(mStartTime == 0) mStartTime = SystemClock.elapsedRealtime();
        mElapsedTime = SystemClock.elapsedRealtime() - mStartTime;
        super.onDraw(canvas);
        // Snapping to the end within one frame interval colours every bar on the last frame and
        // ends the loop at the check below.
        if(mMaxTime - mElapsedTime <= DELAY_TIME) mElapsedTime = mMaxTime;
        int index = mFrame % 10;
        // mFrame % 10 gives 0..9, which maps to 0,1,2,3,4,5,4,3,2,1: a triangle wave that drives
        // the per-frame motion.
        double addeddDegree = index > 5 ? 10 - index : index;
        for (int i = 0; i < mRectCount; ++i) {
            float left = mOffset + (mRectWidth + mOffset) * i;

            boolean isElapsed = left <= (float) mViewWidth * mElapsedTime / mMaxTime;
            mRectPaint.setColor(isElapsed ? ELAPSED_COLOR : NORMAL_COLOR);

            // With height 100, bars and gaps are 10 px, mWaveRatio is 150/180 ≈ 0.83, so 150 px
            // spans 180 degrees; the first bar at left 10 sits at degree 12.
            int degree = (int)(left / mWaveRatio) % 360;
            double rectHeight = 0;
            //12点到3点区域
            if(degree >= 0 && degree <= 180) {
                double radian = degree * PI / 180;
                double sinRadian = Math.sin(radian);
                double cosRadian = Math.cos(radian);
                double changeHeight = mRectHeight * (1 - cosRadian);
                //留出指定区域波形
                if(degree >= 80 && degree < 120) {
                    double minHeight = mViewHeight * 0.35f;
                    rectHeight = (minHeight + (mViewHeight - minHeight) * sinRadian * Math.abs(Math.sin(degree + addeddDegree * PI / 10)));
                } else if(degree >= 120 && degree <= 180){ //绘制12点至圆外左右心电图

                    rectHeight = mRectHeight * 0.8 * Math.abs(Math.sin(radian + addeddDegree * PI / 10)) + mBaseHeight;
                } else { //绘制3点至6点非播放过区域波形
                    // Alternating the sign by index makes neighbouring bars move in opposite
                    // directions.
                    int multiple = i % 2 == 0 ? -1 : 1;

                    rectHeight = (mBaseHeight + changeHeight) - changeHeight * addeddDegree * (0.01 * sinRadian * multiple + 0.2);
                }

            } else { //绘制12点至6点圆外上半圆波形
                double maxHeight = mRectHeight * 0.5;
                double heightOffsetStep = maxHeight / 2 / 10 * (1 + i % 10);
                // The raw value runs -2..5; remapping 2..5 to 2,1,0,-1 limits it to -2..2, a
                // triangle over each 8 frames.
                int heightOffsetScale =  (mFrame + i * i) % 8 - 2;
                if(heightOffsetScale >= 2 && heightOffsetScale < 6) {
                    heightOffsetScale = 4 - heightOffsetScale;
                }
                rectHeight = maxHeight + heightOffsetStep * heightOffsetScale;
            }
            // Top is (height − rectHeight)/2 and bottom mirrors it, keeping each bar centred
            // vertically.
            canvas.drawRect(left, (mViewHeight - (float)rectHeight) / 2, left + mRectWidth, mViewHeight - (mViewHeight - (float)rectHeight) / 2, mRectPaint);
        }
        if(!mIsStop && mElapsedTime < mMaxTime) {
            // Removing first keeps only one pending frame even when onDraw also runs for other
            // reasons.
            removeCallbacks(nextAnimation);
            postDelayed(nextAnimation, DELAY_TIME);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = getWidth();
        mViewHeight = getHeight();
        // Bar width is a tenth of the height, and the gap equals it, so height 100 and width 1000
        // give 50 bars.
        mRectWidth = mViewHeight / 10;
        mOffset = mRectWidth;

        mLengthPI = (int)(7.5 * (mRectWidth + mOffset));
        mWaveRatio = mLengthPI / 180f;
        mBaseHeight = mViewHeight * 0.15f;
        mRectHeight = mViewHeight - mBaseHeight;
        mRectCount = mViewWidth / (mRectWidth + mOffset);
    }

    public void setAnimationTime(long animationTime) {
        mMaxTime = animationTime;
    }

    public void stopAnimation() {
        mIsStop = true;
        removeCallbacks(nextAnimation);
    }

    private Runnable nextAnimation = new Runnable() {
        @Override
        public void run() {
            mFrame ++;
            invalidate();
        }
    };
}
