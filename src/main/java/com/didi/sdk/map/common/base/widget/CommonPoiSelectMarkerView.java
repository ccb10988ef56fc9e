/*
 * Draws a map pin on a canvas: a shadow oval at the bottom, a vertical stick, a filled disc with a
 * stroke ring, and either a small inner dot or a single character. The int field type chooses what
 * onDraw paints. setNormal, setText and the three start methods switch type, and setNormal and the
 * start methods call clearAnimation first. The three nested Animation classes transform nothing
 * themselves; each tick passes progress to setLoading, setLoaded or setStickChanged, which store
 * it and invalidate, and the last two also rewrite the layout params to resize the view. onMeasure
 * caches a natural size in mWidth and mHeight; setLoaded uses both as its base and setStickChanged
 * reuses mWidth.
 */
package com.didi.sdk.map.common.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;

import java.lang.ref.WeakReference;

public class CommonPoiSelectMarkerView extends View {
    public static final int TYPE_NORMAL = 1;    //正常状态
    public static final int TYPE_LOADING = 2;   //加载状态
    public static final int TYPE_LOADED = 3;    //加载完成状态
    public static final int TYPE_TEXT = 4;      //文字Mark
    public static final int TYPE_STICK_CHANGE = 5;//根据距离变化杆的长度
    /**
     * Read by onDraw and onMeasure. TYPE_STICK_CHANGE has no draw method of its own, so onDraw
     * paints it through the normal fallback, while onMeasure lets the layout params written by
     * setStickChanged decide its size.
     */
    int type = TYPE_NORMAL;//状态

    private int mSmallCircleColor = Color.parseColor("#ffffff");
    private int mBigCircleColor = Color.parseColor("#FF7F41");
    private int mBigCircleStrokeColor = Color.parseColor("#FF7F41");
    private int mRectColor = Color.parseColor("#329e89");
    private int mTextColor = Color.parseColor("#ffffff");
    /**
     * Fully transparent by default, so the shadow oval draws nothing until setStickColor gives the
     * shadow the stick's color.
     */
    private int mShadowColor = Color.parseColor("#00000000");

    private Paint mWhiteCirclePaint = null;
    private Paint mGreenCirclePaint = null;
    private Paint mBigCircleStorkePaint = null;
    private Paint mRectPaint = null;
    private Paint mTextPaint = null;
    private Paint mShadowPaint = null;

    /**
     * The constructor fills these sizes with pixel values from dip2px. The disc's centre sits at y
     * = mBigCircleRadius + mBigCircleStorkeWidth and the stick starts at y = mBigCircleRadius, so
     * the top of the stick is hidden behind the disc.
     */
    private int mSmallCricleRadius = 0;
    private int mBigCircleRadius = 0;
    private int mBigCircleStorkeWidth = 0;
    private int mRectWidth = 0;
    private int mRectHeight = 0;
    private int mOffestY = 0;
    private int mTextSize = 0;
    private int mShadowWidth = 0;
    private int mShadowHeight = 0;
    private String mText = null;

    private StartLoadingAnimation mStartLoadingAnimation = null;
    private StopLoadingAnimation mStopLoadingAnimation = null;
    private StickAnimation mStickAnimation = null;
    /**
     * Animation progress in 0..1, written by the animation ticks; drawLoading and drawLoaded clamp
     * it before use.
     */
    private float mLoading = 0;
    private float mLoaded = 0;
    /**
     * Natural size cached by onMeasure the first time it runs outside the jump and stick-change
     * states; zero means it has not been computed yet.
     */
    private int mHeight = 0;
    private int mWidth = 0;

    /**
     * Base stick length in pixels for the stick change: setStickChanged moves mRectHeight between
     * value and twice value.
     */
    private int value = CommonPoiSelectUtil.dip2px(getContext(), 10);

    private AnimationStartListener animationStartListener;

    public CommonPoiSelectMarkerView(Context context) {
        this(context, null);
    }

    public CommonPoiSelectMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSmallCricleRadius = CommonPoiSelectUtil.dip2px(getContext(), 3);
        mBigCircleRadius = CommonPoiSelectUtil.dip2px(getContext(), 11);
        mBigCircleStorkeWidth = CommonPoiSelectUtil.dip2px(getContext(), 0.5f);
        mRectWidth = CommonPoiSelectUtil.dip2px(getContext(), 2);
        mRectHeight = CommonPoiSelectUtil.dip2px(getContext(), 10);
        mTextSize = CommonPoiSelectUtil.dip2px(getContext(), 10);
        mOffestY = CommonPoiSelectUtil.dip2px(getContext(), -15);
        mShadowWidth = CommonPoiSelectUtil.dip2px(getContext(), 3);
        mShadowHeight = CommonPoiSelectUtil.dip2px(getContext(), 2);
        mWhiteCirclePaint = new Paint();
        mWhiteCirclePaint.setAntiAlias(true);
        mWhiteCirclePaint.setColor(mSmallCircleColor);
        mGreenCirclePaint = new Paint();
        mGreenCirclePaint.setAntiAlias(true);
        mGreenCirclePaint.setColor(mBigCircleColor);
        mBigCircleStorkePaint = new Paint();
        mBigCircleStorkePaint.setAntiAlias(true);
        mBigCircleStorkePaint.setColor(mBigCircleStrokeColor);
        mBigCircleStorkePaint.setStrokeWidth(mBigCircleStorkeWidth);
        mBigCircleStorkePaint.setStyle(Paint.Style.STROKE);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(mRectColor);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(mShadowColor);
    }

    /**
     * Cancels and drops all three animations so none keeps ticking against a view that has left
     * the window; the next start method builds a fresh one.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mStartLoadingAnimation != null) {
            mStartLoadingAnimation.cancel();
            mStartLoadingAnimation = null;
        }
        if (mStopLoadingAnimation != null) {
            mStopLoadingAnimation.cancel();
            mStopLoadingAnimation = null;
        }
        if (mStickAnimation != null) {
            mStickAnimation.cancel();
            mStickAnimation = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any type other than the first four, including TYPE_STICK_CHANGE, falls through to the
        // normal pin.
        if (type == TYPE_NORMAL) {
            drawNormal(canvas);
        } else if (type == TYPE_LOADING) {
            drawLoading(canvas);
        } else if (type == TYPE_LOADED) {
            drawLoaded(canvas);
        } else if (type == TYPE_TEXT) {
            drawText(canvas, mText);
        } else {
            drawNormal(canvas);
        }
    }

    // 绘制正常状态
    private void drawNormal(Canvas canvas) {
        // 绘制阴影
        canvas.drawOval(new RectF(
                        getWidth() / 2f - mShadowWidth / 2f,
                        getHeight() - mShadowHeight,
                        getWidth() / 2f + mShadowWidth / 2f,
                        getHeight()
                ),
                mShadowPaint
        );
        // 绘制绿色竖杠
        canvas.drawRect(
                getWidth() / 2f - mRectWidth / 2f,
                mBigCircleRadius, getWidth() / 2f + mRectWidth / 2f,
                getHeight() - mShadowHeight / 2f,
                mRectPaint
        );
        // 绘制外层绿色圆圈
        mGreenCirclePaint.setAlpha(255);
        canvas.drawCircle(
                getWidth() / 2f,
                mBigCircleRadius + mBigCircleStorkeWidth,
                mBigCircleRadius,
                mGreenCirclePaint
        );
        // 绘制外层圆环
        canvas.drawCircle(
                getWidth() / 2f,
                mBigCircleRadius + mBigCircleStorkeWidth,
                mBigCircleRadius,
                mBigCircleStorkePaint
        );
        // Both circle paints are set to full alpha before use, because drawLoading leaves a
        // partial alpha on these shared Paint objects and a frame in another state would otherwise
        // inherit it.
        mWhiteCirclePaint.setAlpha(255);
        // 绘制内层白色圆圈
        canvas.drawCircle(
                getWidth() / 2f,
                mBigCircleRadius + mBigCircleStorkeWidth,
                mSmallCricleRadius,
                mWhiteCirclePaint
        );
    }

    // 绘制加载中状态
    // 加载的时候外层绿色圆先往外扩，然后绿色圆收缩到白色圆在从白色圆往外扩到外层绿色圆，
    // 然后再收缩到白色圆
    private void drawLoading(Canvas canvas) {
        // Clamp to 0..1; each half of that range drives one phase of the pulse below.
        if (mLoading < 0) {
            mLoading = 0;
        }
        if (mLoading > 1) {
            mLoading = 1;
        }
        // 绘制阴影
        canvas.drawOval(new RectF(
                        getWidth() / 2f - mShadowWidth / 2f,
                        getHeight() - mShadowHeight,
                        getWidth() / 2f + mShadowWidth / 2f,
                        getHeight()
                ),
                mShadowPaint
        );
        // 绘制绿色竖杠
        canvas.drawRect(
                getWidth() / 2f - mRectWidth / 2f,
                mBigCircleRadius, getWidth() / 2f + mRectWidth / 2f,
                getHeight() - mShadowHeight / 2f,
                mRectPaint
        );
        // First half: a white disc grows from the dot radius to the full radius over the green
        // disc, while a green dot fades in at the centre. At mLoading 0.25 the white radius is
        // halfway between mSmallCricleRadius and mBigCircleRadius, and the green alpha is
        // (int)(255 * 0.5) = 127.
        if (mLoading >= 0 && mLoading < 0.5) {
            mGreenCirclePaint.setAlpha(255);
            // 绘制外层绿色圆圈
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mBigCircleRadius,
                    mGreenCirclePaint
            );
            mWhiteCirclePaint.setAlpha(255);
            // 绘制内层白色圆圈变大,由小白圆变大到大绿圆的大小
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mSmallCricleRadius + mLoading / 0.5f * (mBigCircleRadius - mSmallCricleRadius),
                    mWhiteCirclePaint
            );
            mGreenCirclePaint.setAlpha((int) (255 * mLoading * 2));
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mSmallCricleRadius,
                    mGreenCirclePaint
            );
        } else if (mLoading >= 0.5 && mLoading <= 1) {
            // Second half swaps the roles: the full disc is white, a green disc grows from the dot
            // radius back to full size, and a white dot fades in. At 0.75 the green radius is
            // halfway and the white alpha is 127. At 1.0 the frame matches the normal pin, and so
            // does 0, so the restart loops without a jump.
            mWhiteCirclePaint.setAlpha(255);
            // 绘制外层白色圆圈
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mBigCircleRadius,
                    mWhiteCirclePaint
            );
            mGreenCirclePaint.setAlpha(255);
            // 绘制内层绿色圆圈变大，由小绿圆变大到大绿圆的半径
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mSmallCricleRadius + (mLoading - 0.5f) / 0.5f * (mBigCircleRadius - mSmallCricleRadius),
                    mGreenCirclePaint
            );
            mWhiteCirclePaint.setAlpha((int) (255 * (mLoading - 0.5) * 2));
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mSmallCricleRadius,
                    mWhiteCirclePaint
            );
        }
        // 绘制外层圆环
        canvas.drawCircle(
                getWidth() / 2f,
                mBigCircleRadius + mBigCircleStorkeWidth,
                mBigCircleRadius,
                mBigCircleStorkePaint
        );
    }

    /**
     * Called on each tick of StartLoadingAnimation; invalidate schedules onDraw, which reads
     * mLoading in drawLoading.
     */
    private void setLoading(float loading) {
        mLoading = loading;
        invalidate();
    }

    /**
     * Applies no transformation; it only feeds its progress to the view. The view is held through
     * a WeakReference, so a tick after it has been collected does nothing.
     */
    public static class StartLoadingAnimation extends Animation {
        private WeakReference<CommonPoiSelectMarkerView> mCommonPoiMarkerView = null;
        private static int sDuration = 1000;

        private StartLoadingAnimation(CommonPoiSelectMarkerView commonPoiMarkerView) {
            mCommonPoiMarkerView = new WeakReference<>(commonPoiMarkerView);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The framework calls initialize before the first frame. One second per cycle,
            // repeating forever from 0 with linear time, so mLoading sweeps evenly from 0 to 1
            // each second until clearAnimation or another start method replaces it.
            setDuration(sDuration);
            setRepeatCount(Animation.INFINITE);
            setRepeatMode(Animation.RESTART);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            CommonPoiSelectMarkerView commonPoiMarkerView = mCommonPoiMarkerView.get();
            if (commonPoiMarkerView != null) {
                commonPoiMarkerView.setLoading(interpolatedTime);
            }
        }
    }

    // 开始加载
    public void startLoading() {
        // Stops any running animation before this one starts. type is set before the first tick so
        // that onDraw takes the loading branch.
        clearAnimation();
        type = TYPE_LOADING;
        mStartLoadingAnimation = new StartLoadingAnimation(this);
        // The listener is the no-op base, so nothing reacts to the loading cycle's callbacks.
        mStartLoadingAnimation.setAnimationListener(new DepartureMarkerAnimationListener());
        startAnimation(mStartLoadingAnimation);
    }


    // 绘制加载完成状态，后半段竖杠和阴影先上移再回落
    private void drawLoaded(Canvas canvas) {
        if (mLoaded < 0) {
            mLoaded = 0;
        }
        if (mLoaded > 1) {
            mLoaded = 1;
        }
        float h;
        // First half draws the plain pin while setLoaded grows the view's height. The stick ends
        // at getHeight() minus half the shadow, so it lengthens by up to mRectHeight.
        if (mLoaded >= 0 && mLoaded < 0.5) {
            // 绘制阴影
            canvas.drawOval(
                    new RectF(
                            getWidth() / 2f - mShadowWidth / 2f,
                            getHeight() - mShadowHeight,
                            getWidth() / 2f + mShadowWidth / 2f,
                            getHeight()
                    ),
                    mShadowPaint
            );
            // 绘制绿色竖杠
            canvas.drawRect(
                    getWidth() / 2f - mRectWidth / 2f,
                    mBigCircleRadius,
                    getWidth() / 2f + mRectWidth / 2f,
                    getHeight() - mShadowHeight / 2f,
                    mRectPaint
            );
            mGreenCirclePaint.setAlpha(255);
            // 绘制外层绿色圆圈
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mBigCircleRadius,
                    mGreenCirclePaint
            );
            // 绘制外层圆环
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mBigCircleRadius,
                    mBigCircleStorkePaint
            );
            mWhiteCirclePaint.setAlpha(255);
            // 绘制内层白色圆圈
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mSmallCricleRadius,
                    mWhiteCirclePaint
            );
        } else if (mLoaded >= 0.5 && mLoaded <= 1) {
            // Second half lifts the shadow and the end of the stick by h, which rises linearly to
            // mRectHeight at 0.75 and falls back to 0 at 1. With mRectHeight 30: 0.625 gives 15,
            // 0.75 gives 30, 0.875 gives 15.
            if (mLoaded > 0.5 && mLoaded <= 0.75) {
                h = (mLoaded - 0.5f) / 0.25f * mRectHeight;
            } else {
                h = (1 - mLoaded) / 0.25f * mRectHeight;
            }
            // 绘制阴影
            canvas.drawOval(
                    new RectF(
                            getWidth() / 2f - mShadowWidth / 2f,
                            getHeight() - mShadowHeight - h,
                            getWidth() / 2f + mShadowWidth / 2f,
                            getHeight() - h
                    ),
                    mShadowPaint
            );
            // 绘制绿色竖杠
            canvas.drawRect(
                    getWidth() / 2f - mRectWidth / 2f,
                    mBigCircleRadius,
                    getWidth() / 2f + mRectWidth / 2f,
                    getHeight() - mShadowHeight / 2f - h,
                    mRectPaint
            );
            mGreenCirclePaint.setAlpha(255);
            // 绘制外层绿色圆圈
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mBigCircleRadius,
                    mGreenCirclePaint
            );
            // 绘制外层圆环
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mBigCircleRadius,
                    mBigCircleStorkePaint
            );
            mWhiteCirclePaint.setAlpha(255);
            // 绘制内层白色圆圈
            canvas.drawCircle(
                    getWidth() / 2f,
                    mBigCircleRadius + mBigCircleStorkeWidth,
                    mSmallCricleRadius,
                    mWhiteCirclePaint
            );
        }
    }

    /**
     * Drives setLoaded once per tick instead of transforming the view, and holds the view weakly
     * like StartLoadingAnimation.
     */
    public static class StopLoadingAnimation extends Animation {
        private WeakReference<CommonPoiSelectMarkerView> mCommonPoiMarkerView;
        private static int sDuration = 400;

        private StopLoadingAnimation(CommonPoiSelectMarkerView commonPoiMarkerView) {
            mCommonPoiMarkerView = new WeakReference<>(commonPoiMarkerView);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Runs once for 400 ms. AccelerateInterpolator with its default factor returns the
            // square of the elapsed fraction, so at 200 ms setLoaded gets 0.25. The value stays
            // below 0.5 for about the first 283 ms, so the growth phase lasts longer than the
            // return.
            setDuration(sDuration);
            setRepeatCount(0);
            setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            CommonPoiSelectMarkerView commonPoiMarkerView = mCommonPoiMarkerView.get();
            if (commonPoiMarkerView != null) {
                commonPoiMarkerView.setLoaded(interpolatedTime);
            }
        }
    }

    // 加载完成
    public void startJump(final AnimationFinishListener listener) {
        // Replaces any running loading pulse with the one-shot jump. TYPE_LOADED also makes
        // onMeasure use default measuring, so the heights setLoaded writes take effect.
        clearAnimation();
        type = TYPE_LOADED;
        mStopLoadingAnimation = new StopLoadingAnimation(this);
        // The wrapper reports the start to animationStartListener, which is read when the
        // animation starts rather than here. It reports the end to the listener passed in. Either
        // listener may be null.
        mStopLoadingAnimation.setAnimationListener(new DepartureMarkerAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                if (animationStartListener != null) {
                    animationStartListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        startAnimation(mStopLoadingAnimation);
    }

    // 正常状态
    public void setNormal() {
        // Every style setter below ends here, so changing a color or the stick size also cancels
        // any running animation and returns to the normal pin.
        clearAnimation();
        type = TYPE_NORMAL;
        invalidate();
    }

    // 设置文字mark
    public void setText(String text) {
        // Only the first char is kept, so "Home" shows as "H". Null or empty text falls back to
        // setNormal, which also clears any animation.
        if (!TextUtils.isEmpty(text)) {
            type = TYPE_TEXT;
            mText = text.substring(0, 1);
            invalidate();
        } else {
            setNormal();
        }
    }

    // 绘制文字mark
    private void drawText(Canvas canvas, String text) {
        // 绘制阴影
        canvas.drawOval(new RectF(
                        getWidth() / 2f - mShadowWidth / 2f,
                        getHeight() - mShadowHeight,
                        getWidth() / 2f + mShadowWidth / 2f,
                        getHeight()
                ),
                mShadowPaint
        );
        // 绘制绿色竖杠
        canvas.drawRect(
                (getWidth() / 2f) - (mRectWidth / 2f),
                mBigCircleRadius,
                (getWidth() / 2f) + (mRectWidth / 2f),
                getHeight() - (mShadowHeight / 2f),
                mRectPaint
        );
        // 绘制外层绿色圆圈
        mGreenCirclePaint.setAlpha(255);
        canvas.drawCircle(
                getWidth() / 2f,
                mBigCircleRadius + mBigCircleStorkeWidth,
                mBigCircleRadius,
                mGreenCirclePaint
        );
        // 绘制外层圆环
        canvas.drawCircle(
                getWidth() / 2f,
                mBigCircleRadius + mBigCircleStorkeWidth,
                mBigCircleRadius,
                mBigCircleStorkePaint
        );
        // Text mode draws no inner dot. The baseline is placed so the glyph box is centred on y =
        // mBigCircleRadius: (bottom - top) / 2 - bottom is the distance from the box centre down
        // to the baseline. With top -12 and bottom 3 it is 7.5 - 3 = 4.5, so the baseline sits 4.5
        // px below that line.
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float y = mBigCircleRadius + distance;
        // 绘制中间的文字
        canvas.drawText(
                text,
                getWidth() / 2f,
                y,
                mTextPaint
        );
    }

    /**
     * The shared disc paint is updated in place. setColor also replaces its alpha with the
     * color's, but every draw method sets the alpha again before drawing the disc.
     */
    public void setBigCircleColor(int bigCircleColor) {
        mBigCircleColor = bigCircleColor;
        if (mGreenCirclePaint != null) {
            mGreenCirclePaint.setColor(mBigCircleColor);
        }
        setNormal();
    }


    public void setBigCircleStrokeColor(int bigCircleStrokeColor) {
        mBigCircleStrokeColor = bigCircleStrokeColor;
        if (mBigCircleStorkePaint != null) {
            mBigCircleStorkePaint.setColor(mBigCircleStrokeColor);
        }
        setNormal();
    }


    /**
     * The shadow takes the stick color as well, which makes the otherwise transparent shadow oval
     * visible.
     */
    public void setStickColor(int stickColor) {
        mRectColor = stickColor;
        if (mRectPaint != null) {
            mRectPaint.setColor(mRectColor);
        }
        mShadowColor = mRectColor;
        if (mShadowPaint != null) {
            mShadowPaint.setColor(mRectColor);
        }
        setNormal();
    }


    public int getBigCircleRadius() {
        return mBigCircleRadius;
    }

    public int getBigCircleStorkeWidth() {
        return mBigCircleStorkeWidth;
    }


    /**
     * Sizes are in pixels. mRectWidth changes the drawn stick at once. mRectHeight only affects
     * the size through onMeasure, which computes mHeight only while it is zero, and through the
     * jump in setLoaded and drawLoaded.
     */
    public void setStickWidthAndHeight(int width, int height) {
        mRectWidth = width;
        mRectHeight = height;
        setNormal();
    }

    //根据距离变化杆的长度，STICK_CHANGE_LONG代表变长
    public static final int STICK_CHANGE_LONG = 1;
    public static final int STICK_CHANGE_SHORT = 2;

    /**
     * STICK_CHANGE_LONG grows the stick from value to twice value, and STICK_CHANGE_SHORT shrinks
     * it back. Any other value still runs for 400 ms, but setStickChanged then leaves the layout
     * size unchanged.
     */
    public void startStickChange(int longOrShort) {
        clearAnimation();
        type = TYPE_STICK_CHANGE;
        mStickAnimation = new StickAnimation(this, longOrShort);
        // Both callbacks are empty, so the stick change reports neither its start nor its end.
        mStickAnimation.setAnimationListener(new DepartureMarkerAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        startAnimation(mStickAnimation);
    }


    /**
     * The duration is fixed in the constructor: 300 ms for STICK_CHANGE_LONG and 400 ms for
     * anything else. Linear time and no repeat are set in initialize.
     */
    public static class StickAnimation extends Animation {
        private WeakReference<CommonPoiSelectMarkerView> mCommonPoiMarkerView;
        /**
         * Stick direction passed through to setStickChanged; this is not the view's draw state,
         * despite the shared name.
         */
        private int type;

        private StickAnimation(CommonPoiSelectMarkerView commonPoiMarkerView, int type) {
            mCommonPoiMarkerView = new WeakReference<>(commonPoiMarkerView);
            this.type = type;
            if (type == STICK_CHANGE_LONG) {
                setDuration(300);
            } else {
                setDuration(400);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setRepeatCount(0);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            CommonPoiSelectMarkerView commonPoiMarkerView = mCommonPoiMarkerView.get();
            if (commonPoiMarkerView != null) {
                commonPoiMarkerView.setStickChanged(interpolatedTime, type);
            }
        }
    }

    /**
     * Rewrites the layout height on each tick and dereferences getLayoutParams, so the view must
     * already have layout params. In both branches the height is 2 * radius + stroke +
     * mRectHeight. With value 30 and factor 0.5, changedOffset is 15, so LONG gives mRectHeight 45
     * on its way from 30 to 60, and SHORT gives 45 on its way from 60 to 30.
     */
    public void setStickChanged(float factor, int type) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int changedOffset = (int) (factor * value);
        if (type == STICK_CHANGE_LONG) {
            layoutParams.width = mWidth;
            layoutParams.height = 2 * mBigCircleRadius + value + mBigCircleStorkeWidth + changedOffset;
            mRectHeight = value + changedOffset;
        } else if (type == STICK_CHANGE_SHORT) {
            layoutParams.width = mWidth;
            layoutParams.height = 2 * mBigCircleRadius + mBigCircleStorkeWidth + 2 * value - changedOffset;
            mRectHeight = 2 * value - changedOffset;
        }
        setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * Stores progress for drawLoaded and stretches the layout height above the cached mHeight:
     * mHeight + 2 * loaded * mRectHeight below 0.5, then mHeight + 2 * (1 - loaded) * mRectHeight.
     * With mHeight 70 and mRectHeight 30, 0.25 gives 85, 0.5 gives 100, and 1 gives 70 again.
     */
    public void setLoaded(float loaded) {
        mLoaded = loaded;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (loaded >= 0 && loaded < 0.5) {
            layoutParams.width = mWidth;
            layoutParams.height = (int) (mHeight + (loaded / 0.5f) * mRectHeight);
        } else if (loaded >= 0.5 && loaded <= 1) {
            layoutParams.width = mWidth;
            layoutParams.height = (int) (mHeight + ((1 - loaded) / 0.5f) * mRectHeight);
        }
        setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // During the jump and the stick change, View's default measuring sizes the view from its
        // measure specs, so the layout params written on each tick decide the size. In every other
        // state the view reports its own cached size.
        if (type == TYPE_LOADED || type == TYPE_STICK_CHANGE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Computed once and kept. Height is stick + disc diameter + half the shadow + stroke,
            // and width is disc diameter + stroke. With radius 33, stroke 2, stick 30 and shadow
            // 6, the height is 30 + 66 + 3 + 2 = 101 and the width is 68.
            if (mHeight==0) {
                mHeight = mRectHeight + 2 * mBigCircleRadius + mShadowHeight / 2 + mBigCircleStorkeWidth;
            }
            if (mWidth==0) {
                mWidth = 2 * mBigCircleRadius + mBigCircleStorkeWidth;
            }
            setMeasuredDimension(mWidth, mHeight);
        }
    }

    /**
     * Only the jump started by startJump notifies this listener.
     */
    public void setAnimationStartListener(AnimationStartListener animationStartListener) {
        this.animationStartListener = animationStartListener;
    }


    // 动画开始监听
    public interface AnimationStartListener {
        void onStart();
    }

    // 动画消失监听，监听加载响应动画结束
    public interface AnimationFinishListener {
        void onFinish();
    }


    /**
     * A no-op base for Animation.AnimationListener, so callers override only the callbacks they
     * need; startLoading uses it unchanged.
     */
    public static class DepartureMarkerAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
