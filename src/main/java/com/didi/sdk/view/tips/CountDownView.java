/*
 * A circular countdown badge drawn over a text view. setCountTimeSecond starts a one-second
 * CountDownTimer that decrements mLeftSecond, shows it as text and redraws. onDraw paints a full
 * background ring plus a progress arc sized by mLeftSecond over mCountTimeSecond. The arc's bounds
 * are set only in onSizeChanged, so it stays empty until the view is laid out.
 */
package com.didi.sdk.view.tips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.didi.sdk.base.privatelib.R;

public class CountDownView extends AppCompatTextView {
    private Paint mBgCirclePaint = new Paint();
    private Paint mProgressCirclePaint = new Paint();
    private RectF mProgressRectF = new RectF();
    final int defaultProgress = 270;
    private int mCircleR;
    private int mStrokeWidth;
    private CountDownTimer mTimer;
    /**
     * With these defaults the arc shows half the circle before any countdown starts: 20 / 40 * 360
     * = 180 degrees.
     */
    private int mCountTimeSecond = 40;
    private int mLeftSecond = 20;
    private CountDownListener mCountDownListener;

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDown_Circle);
        int circleBottomColor = typedArray.getColor(R.styleable.CountDown_Circle_circle_bottom_color, 0x66ffffff);
        int circleProcessColor = typedArray.getColor(R.styleable.CountDown_Circle_circle_process_color, Color.WHITE);
        typedArray.recycle();
        // One stroke width is shared by both paints and also insets the ring and arc, so the
        // stroke is not clipped at the view's edges.
        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);
        mBgCirclePaint.setColor(circleBottomColor);
        mBgCirclePaint.setStrokeWidth(mStrokeWidth);
        mBgCirclePaint.setStyle(Paint.Style.STROKE);
        mBgCirclePaint.setAntiAlias(true);

        mProgressCirclePaint.setColor(circleProcessColor);
        mProgressCirclePaint.setAntiAlias(true);
        mProgressCirclePaint.setStrokeWidth(mStrokeWidth);
        mProgressCirclePaint.setStyle(Paint.Style.STROKE);



    }

    // The progress arc always ends at the top of the circle and shrinks as seconds run out.
    private float getStartAngle() {
        return 270 - getSweepAngle();
    }

    private float getSweepAngle() {
        // This guard avoids dividing by zero and gives an empty arc once time runs out or the
        // total is not positive.
        if (mCountTimeSecond <= 0 || mLeftSecond <= 0) {
            return 0;
        }
        // For example, 15 seconds left of 40 gives 15 / 40 * 360 = 135 degrees.
        float sweepAngle = (float) mLeftSecond / mCountTimeSecond * 360;
        return sweepAngle;
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getMeasuredWidth() / 2,
                getMeasuredHeight() / 2, getMeasuredHeight() / 2 - mStrokeWidth, mBgCirclePaint);


        canvas.drawArc(mProgressRectF, getStartAngle(), getSweepAngle(), false, mProgressCirclePaint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircleR = getMeasuredHeight() / 2;
        // This builds a square centred horizontally and inset by the stroke. For width 60, height
        // 40 and stroke 2: R = 20, left = 12, right = 48, top = 2, bottom = 38. That gives centre
        // x 30 and radius 18, matching the background circle.
        mProgressRectF.left = (getMeasuredWidth() / 2 - mCircleR) + mStrokeWidth;
        mProgressRectF.top = mStrokeWidth;
        mProgressRectF.right = (mProgressRectF.left) + 2 * mCircleR - 2 * mStrokeWidth;
        mProgressRectF.bottom = getMeasuredHeight() - mStrokeWidth;
    }

    public void setCirCleProcessColor(int color) {
        mProgressCirclePaint.setColor(color);
    }

    public void setCircleBottomColor(int color) {
        mBgCirclePaint.setColor(color);
    }

    public interface CountDownListener {

        void onFinish();

    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.mCountDownListener = countDownListener;
    }

    /**
     * Any running timer is cancelled first, so only one countdown drives the view at a time.
     */
    public void setCountTimeSecond(int second) {
        this.mCountTimeSecond = second;
        cancelTimer();
        if (mCountTimeSecond <= 0) {
            return;
        }

        mLeftSecond = mCountTimeSecond;
        mTimer = new CountDownTimer(1000 * mLeftSecond, 1000) {
            @Override
            public void onTick(long l) {
                // The count drops by one per tick instead of being derived from the remaining
                // milliseconds passed in.
                mLeftSecond--;
                setText(mLeftSecond + "\u2033");
                invalidate();
            }

            @Override
            public void onFinish() {
                // The count is forced to zero whatever number of ticks arrived, so the arc is
                // drawn empty at the end.
                mLeftSecond = 0;
                invalidate();
                cancelTimer();
                if (mCountDownListener != null) {
                    mCountDownListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

}
