/*
 * Draws a check mark that grows frame by frame: one stroke slopes down from the middle of the left
 * edge, then a second stroke rises from near its end toward the right edge. The stroke ends are
 * kept in fields that onDraw advances and never resets, so the animation plays once per instance
 * and redraws itself every 16 ms until both strokes are done.
 */
package com.didi.beatles.im.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IMHookAnimatorView extends View {

    private static final int REFRESH_INTERVAL = 16;//间隔时间
    /**
     * Sets the step divisor, and MIN_TIME-5 gives the right stroke its divisor of 2.
     */
    private static final int MIN_TIME = 7;
    private int mRefreshTime;//所要刷新的次数
    private int mTextColor = Color.BLUE;//画笔颜色
    private long mDuration = 200;//持续时间
    private float mLeftLineX = 0;//左边放大坐标
    private float mLeftLineY = 0;
    private float mRightLineX = 0;//右边放大坐标
    private float mRightLineY = 0;
    /**
     * Divides each frame's step, so a longer duration gives smaller steps and more frames.
     */
    private int multiple = 1;//放大系数
    private int mErrorCoordinate;//误差坐标
    private int mTextWidth = 5;//线的宽度
    public IMHookAnimatorView(Context context) {
        this(context, null);
    }

    public IMHookAnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMHookAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calcute();
    }

    private void calcute() {
        // These are derived from the current field values: 200 / 16 = 12
        // refreshes, 12 / 7 gives multiple 1, and 5 / 2 gives mErrorCoordinate 2.
        mRefreshTime = (int) mDuration / REFRESH_INTERVAL;
        // The max keeps multiple at 1 or more so the later divisions never divide by zero; for
        // example, duration 96 gives 6 refreshes and 6/7 is 0.
        multiple = Math.max(1, mRefreshTime / MIN_TIME);
        mErrorCoordinate = mTextWidth / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(mTextColor);
        paint.setStrokeWidth(mTextWidth);
        paint.setAntiAlias(true);

        // With multiple 1 and a view 300 wide, width is 100 and the left end moves 33 per frame to
        // 33, 66 and 99, then stops because 101 < 100 fails.
        int width = getWidth()/3;
        int height = getHeight()/2;
        if(mLeftLineX == 0 && mLeftLineY == 0){
            mLeftLineX = width/(multiple*3);
            mLeftLineY = height + height/(multiple*3);
        }else if(mLeftLineX + 2<width) {
            mLeftLineX = mLeftLineX + width / (multiple*3);//每次自增多少
            mLeftLineY = mLeftLineY + height/ (multiple*3);
        }
        canvas.drawLine(0, height, mLeftLineX, mLeftLineY, paint);
        // At x 99, 99+5 > 100, so the right stroke starts and steps 50 per frame: 150, 200, 250,
        // 300.
        if(mLeftLineX+5>width){
            if(mRightLineX == 0){
                mRightLineX = width +width/(multiple*(MIN_TIME-5));
                mRightLineY = height*2 - height/(multiple*(MIN_TIME-5));
            }else if(mRightLineX < width*3){
                mRightLineX = mRightLineX + width / (multiple*(MIN_TIME-5));//每次自增多少
                mRightLineY = mRightLineY - height/ (multiple*(MIN_TIME-5));
            }
            // Starting half a stroke width left of and below the corner makes the two strokes
            // overlap at the joint.
            canvas.drawLine(width - mErrorCoordinate, height*2 + mErrorCoordinate, mRightLineX, mRightLineY, paint);
        }
        // Frames keep coming until the left end stops growing and the right end reaches width*3.
        if(mLeftLineX + 2 < width || mRightLineX < width*3) {
            postInvalidateDelayed(REFRESH_INTERVAL);
        }

    }

    public void setColor(int color){
        this.mTextColor = color;
    }

    public void setDuration(long duration){
        this.mDuration = duration;
        // Affects only later frames, because coordinates already advanced are kept.
        calcute();
    }

    public void setTextWidth(int width){
        this.mTextWidth = width;
        calcute();
    }
}
