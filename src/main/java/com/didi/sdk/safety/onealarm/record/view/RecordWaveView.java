/*
 * Draws an animated recording waveform: a horizontal base line at mid-height, a row of vertical
 * bars taken from a fixed table of sample heights, and a vertical index bar that moves right. Each
 * call to draw runs the three drawers in that order. The wave and index drawers advance their own
 * state on every call, so the animation moves one step per frame, whatever triggered the frame.
 * start runs a Timer that requests a redraw every 70 ms, stop cancels it, and reset rewinds the
 * bars and the index bar to the left edge. The drawers are built on the first draw from the
 * measured size.
 */
package com.didi.sdk.safety.onealarm.record.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音波形图，通过定时刷新界面，循环绘制预设的波形样本
 */
public class RecordWaveView extends View {

    /**
     * Gap between bars and bar stroke width in dp. After dp2px they are summed to give the
     * horizontal pitch of one bar, which initDrawer also hands to the index bar.
     */
    public static final float WAVE_SPACE = 2.5f;
    public static final float WAVE_LINE_WIDTH = 2.5f;

    // Base line
    public static final float LINE_WIDTH = 1f;
    public static final String COLOR_LINE = "#F0A1A3";

    // Index bar
    public static final float INDEX_LINE_WIDTH = 1.8f;
    public static final float INDEX_PADDING = 3f;
    public static final float INDEX_POINT_RADIUS = 1.8f;
    public static final String COLOR_INDEX = "#F0A1A3";

    public static final String COLOR_WAVE = "#F0A1A3";

    /**
     * Created by start. Its thread only posts redraw requests; the drawing itself happens on the
     * UI thread in draw.
     */
    private Timer mTimer;

    /**
     * 是否已经执行过Drawer的初始化
     */
    private boolean mInitDraw = false;

    /**
     * Created together by initDrawer on the first draw, so they stay null until the view has been
     * drawn once, which is why reset checks them.
     */
    private WaveDrawer mWaveDrawer;
    private IndexDrawer mIndexDrawer;
    private LineDrawer mLineDrawer;

    public RecordWaveView(Context context) {
        this(context, null);
    }

    public RecordWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() { }

    /**
     * Uses the system display metrics rather than this view's context and truncates toward zero,
     * so 2.5 dp at density 3 is 7.5 px and becomes 7.
     */
    private static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private void initDrawer() {
        // Runs only once. The drawers keep the width and height measured at the first draw, so a
        // later size change does not resize the bars, the base line or the index range.
        if (mInitDraw) {
            return;
        }
        mInitDraw = true;
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        mWaveDrawer = new WaveDrawer(height, width);
        mIndexDrawer = new IndexDrawer(height, width);
        mLineDrawer = new LineDrawer(height, width);
        // The index bar moves one bar pitch per frame, keeping it level with the growing wave.
        // With a 7 px gap and a 7 px stroke the step is 14 px.
        mIndexDrawer.mStepSize = mWaveDrawer.mSpace + mWaveDrawer.mLineWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The measured size is known only after layout, so the drawers are created here rather
        // than in the constructor.
        initDrawer();
        // The order sets the stacking: base line first, bars over it, index bar on top.
        mLineDrawer.onDraw(canvas);
        mWaveDrawer.onDraw(canvas);
        mIndexDrawer.onDraw(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer posts redraws to a view that has left the window.
        stop();
    }

    public void reset() {
        if (mWaveDrawer != null) {
            mWaveDrawer.reset();
        }
        if (mIndexDrawer != null) {
            mIndexDrawer.reset();
        }
        // postInvalidate may be called from any thread. The redraw it triggers advances the
        // drawers one step from their reset state.
        postInvalidate();
    }

    public void start() {
        mTimer = new Timer();
        // The first redraw comes after 60 ms, then one every 70 ms at a fixed rate. postInvalidate
        // is needed because a TimerTask runs on the Timer's own background thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 60, 70);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * The private constructor limits subclasses to the drawer classes nested in this view.
     */
    public abstract class Drawer {
        private Drawer() { }

        public abstract void onDraw(Canvas canvas);
        public abstract void reset();
    }

    public class WaveDrawer extends Drawer {

        Paint mPaint = new Paint();
        int mSpace = dp2px(WAVE_SPACE);
        int mLineWidth = dp2px(WAVE_LINE_WIDTH);

        // 视图高度、视图宽度
        int mHeight;
        int mWidth;

        // 最大的采样点数量
        final int mMaxSampleCount;

        int mSampleIndex = 0; // 当前采样点指针位置
        int mSampleCount; // 当前填充的样本数量

        /**
         * The number of bars that fit is the width divided by the bar pitch, capped at the sample
         * table length. For example, 1080 px wide with a 14 px pitch gives 77, which is below the
         * 132 samples, so 77 bars are shown.
         */
        public WaveDrawer(int height, int width) {
            mHeight = height;
            mWidth = width;

            mPaint.setColor(Color.parseColor(COLOR_WAVE));
            mPaint.setStrokeWidth(mLineWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // 视图可容纳的最多波形数量，不超过样本数
            mMaxSampleCount = Math.min(mSamples.length, mWidth / (mSpace + mLineWidth));
        }

        /**
         * Grow phase, while fewer than mMaxSampleCount bars are shown: bars 0 to mSampleCount-1
         * come from the start of the table and the count rises by one after each frame, so the
         * first frame draws no bars. Once full, the scroll phase draws the same number of bars
         * starting at mSampleIndex and moves that start by one per frame, so the wave slides left.
         */
        public void onDraw(Canvas canvas) {
            if (mSampleCount < mMaxSampleCount) {
                for (int i = 0; i < mSampleCount; i++) {
                    float sample = mSamples[i];
                    // Bar length is the sample's fraction of the view height, centred vertically.
                    // With height 200 and sample 0.05 the bar runs from y 95 to y 105.
                    float lineHeight = mHeight * sample;
                    // Bar i sits at i times the pitch, so bar 3 with a 14 px pitch is at x 42.
                    float startX = i * (mSpace + mLineWidth);
                    float startY = (mHeight - lineHeight) / 2;
                    float stopX = startX;
                    float stopY = startY + lineHeight;
                    canvas.drawLine(startX, startY, stopX, stopY, mPaint);
                }
                mSampleCount++;
                // Sets the scroll start for when the grow phase ends; at that point it equals
                // mMaxSampleCount.
                mSampleIndex = mSampleCount;
            } else {
                int index;
                for (int i = 0; i < mSampleCount; i++) {
                    // 以当前sample为基点往后数的count数的位置
                    int sampleIndex = mSampleIndex + i;
                    // A single wrap is enough: the start never passes the table length and at most
                    // table-length bars are drawn. With 132 samples, start 120 and i 20 give 140,
                    // which is read as index 8.
                    if (sampleIndex > mSamples.length - 1) {
                        int reduce = sampleIndex - mSamples.length;
                        index = reduce;
                    } else {
                        index = sampleIndex;
                    }

                    float sample = mSamples[index];
                    float lineHeight = mHeight * sample;
                    float startX = i * (mSpace + mLineWidth);
                    float startY = (mHeight - lineHeight) / 2;
                    float stopX = startX;
                    float stopY = startY + lineHeight;
                    canvas.drawLine(startX, startY, stopX, stopY, mPaint);
                }
                mSampleIndex += 1;
                // The start wraps to 0 after the last sample, so the table loops without end.
                if (mSampleIndex > mSamples.length - 1) {
                    mSampleIndex = 0;
                }
            }
        }

        public void reset() {
            // Returns to the grow phase, so the wave rebuilds from the left over the next frames.
            mSampleIndex = 0;
            mSampleCount = 0;
        }

        /**
         * Bar heights as fractions of the view height, read in order and looped. The table length
         * also caps how many bars are shown.
         */
        float[] mSamples = new float[] {
                0.05f, // 0-6
                0.05f,
                0.05f,
                0.05f,
                0.05f,
                0.05f,
                0.05f,

                0.08f, // 7-14
                0.15f,
                0.23f,
                0.34f,
                0.31f,
                0.23f,
                0.15f,
                0.05f,

                0.05f, // 15-19
                0.08f,
                0.12f,
                0.08f,
                0.05f,

                0.05f, // 20-27
                0.08f,
                0.15f,
                0.23f,
                0.43f,
                0.31f,
                0.23f,
                0.15f,

                0.23f, // 28-39
                0.31f,
                0.65f,
                0.57f,
                0.77f,
                0.65f,
                0.54f,
                0.42f,
                0.31f,
                0.92f,
                0.77f,
                0.46f,

                0.85f, // 40-49
                0.65f,
                0.54f,
                0.42f,
                0.31f,
                0.92f,
                0.77f,
                0.46f,
                0.85f,
                0.62f,

                0.46f, // 50-60
                0.31f,
                0.15f,
                0.08f,
                0.05f,
                0.08f,
                0.15f,
                0.31f,
                0.46f,
                0.31f,
                0.65f,

                0.57f, // 61-68
                0.77f,
                0.65f,
                0.54f,
                0.42f,
                0.43f,
                0.31f,
                0.23f,

                0.15f, // 69-78
                0.23f,
                0.31f,
                0.15f,
                0.08f,
                0.05f,
                0.05f,
                0.15f,
                0.23f,
                0.31f,

                0.65f, // 79-86
                0.57f,
                0.77f,
                0.65f,
                0.54f,
                0.42f,
                0.31f,
                0.28f,

                0.23f, // 87-92
                0.15f,
                0.08f,
                0.05f,
                0.05f,
                0.05f,

                0.43f, // 93-98
                0.31f,
                0.23f,
                0.08f,
                0.05f,
                0.05f,

                0.08f, // 99-105
                0.15f,
                0.23f,
                0.23f,
                0.15f,
                0.05f,
                0.05f,

                0.08f, // 106-117
                0.12f,
                0.15f,
                0.23f,
                0.31f,
                0.65f,
                0.57f,
                0.77f,
                0.65f,
                0.54f,
                0.42f,
                0.31f,

                0.92f, // 118-131
                0.77f,
                0.31f,
                0.92f,
                0.77f,
                0.46f,
                0.85f,
                0.65f,
                0.54f,
                0.42f,
                0.65f,
                0.54f,
                0.42f,
                0.31f,
        };
    }

    public class IndexDrawer extends Drawer {

        Paint mPaint = new Paint();
        /**
         * x of the index bar. It starts at the left edge and moves one step per draw.
         */
        int mOffset = 0;
        int mPadding = dp2px(INDEX_PADDING);
        int mPointRadius = dp2px(INDEX_POINT_RADIUS);
        int mLineWidth = dp2px(INDEX_LINE_WIDTH);

        /**
         * Set by initDrawer to the wave's bar pitch, and zero until then.
         */
        int mStepSize;

        int mHeight;
        int mWidth;

        public IndexDrawer(int height, int width) {
            mHeight = height;
            mWidth = width;
            mPaint.setColor(Color.parseColor(COLOR_INDEX));
            mPaint.setStrokeWidth(mLineWidth);
        }

        public void onDraw(Canvas canvas) {
            // 绘制竖线
            canvas.drawLine(mOffset, mPadding, mOffset, mHeight - mPadding, mPaint);
            // Stops advancing once another step would pass the width, so the bar rests at its last
            // position inside the view. With width 1080 and step 14 it stops at 1078.
            if (mOffset + mStepSize <= mWidth) {
                mOffset += mStepSize;
            }
        }

        @Override
        public void reset() {
            mOffset = 0;
        }
    }

    public class LineDrawer extends Drawer {

        Paint mPaint = new Paint();
        int mLineWidth = dp2px(LINE_WIDTH);

        int mHeight;
        int mWidth;

        public LineDrawer(int height, int width) {
            mHeight = height;
            mWidth = width;

            mPaint.setColor(Color.parseColor(COLOR_LINE));
            mPaint.setStrokeWidth(mLineWidth);
        }

        public void onDraw(Canvas canvas) {
            // Integer division puts the base line at mid-height, rounded down, so a height of 201
            // gives y 100.
            float x = mHeight / 2;
            canvas.drawLine(0, x, mWidth, x, mPaint);
        }

        @Override
        public void reset() {

        }
    }
}
