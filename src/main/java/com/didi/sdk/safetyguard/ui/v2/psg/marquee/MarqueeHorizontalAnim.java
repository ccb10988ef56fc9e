/*
 * Animates the marquee's layout width between items. Each time the vertical marquee shows an item,
 * the width is tweened from the previous item's width to the new one over DURATION ms, and the
 * upper listener is told once immediately and again after the same delay. Item widths come from
 * putItemViewWidths, which the measuring runnables in MarqueeViewsHolder fill; the view's measured
 * width is used until then. resetValue should run before a new item list loops, so that the first
 * shown item snaps to its width and reveals the root view without animating. onRelease drops the
 * delayed callback and the animator listeners.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.safetyguard.util.SgLog;

/**
 * 安全盾 横向动画部分
 */
public class MarqueeHorizontalAnim implements VerticalMarquee.OnItemViewShowListener {

    public static final String TAG = "MarqueeHorizontalAnim";

    private final VerticalMarquee mMarqueeView;

    private int mCurrentIndex;
    private View mCurrentView;

    private final ViewGroup mRootView;
    private final OnItemViewShowListener mLoopListener;

    private SparseIntArray mItemViewWidths;
    private ValueAnimator mValueAnimator;

    /**
     * Bound to the main looper, so mR runs on the UI thread.
     */
    private Handler mH = new Handler(Looper.getMainLooper());
    private ViewGroup.LayoutParams mMarqueeParams;
    private int mLastViewWidth;
    /**
     * Starts false and only resetValue sets it true, so before any reset the first item goes
     * through the animated path with equal start and end values.
     */
    private boolean mFirstLoop;

    private static final int DURATION = 500;
    /**
     * Reads mCurrentIndex and mCurrentView when it fires, not when it is posted, so a newer item
     * shown within the delay is the one reported.
     */
    private Runnable mR = new Runnable() {
        @Override
        public void run() {
            // 回调上层 竖向滚动动画结束啦
            if (mLoopListener != null) {
                mLoopListener.onLoopViewShow(mCurrentIndex, mCurrentView);
            }
        }
    };

    public MarqueeHorizontalAnim(VerticalMarquee marquee, ViewGroup rootView,
                                 OnItemViewShowListener listener) {
        mMarqueeView = marquee;
        mRootView = rootView;
        mLoopListener = listener;
        mItemViewWidths = new SparseIntArray();
        mMarqueeParams = marquee.getLayoutParams();
        // A placeholder range; each onLoopViewShow sets the real from/to values with
        // setFloatValues.
        mValueAnimator = ValueAnimator.ofFloat(0, 0);
    }

    @Override
    public void onLoopViewShow(int index, View view) {
        // 竖向滚动动画结束啦
        mH.postDelayed(mR, DURATION);

        if (mLoopListener != null) {
            mLoopListener.onLoopViewShowImmediately(index, view);
        }
        // 做横向动画
        int currentWidth;
        mCurrentIndex = index;
        mCurrentView = view;
        currentWidth = view.getMeasuredWidth();
        try {
            // 还没来得及计算时，沿用测量宽度
            currentWidth = mItemViewWidths.get(index, currentWidth);
            SgLog.e(TAG, "index " + index + ", currentWidth " +
                    mItemViewWidths.get(index));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // 记录上一个的值
        int value = mLastViewWidth;
        // Zero means nothing has been shown since resetValue. The tween then runs from the current
        // width to itself, for example 300 to 300.
        if (value == 0) {
            // 第一次
            value = currentWidth;
        }
        mLastViewWidth = value;
        mValueAnimator.setFloatValues(mLastViewWidth, currentWidth);

        if (mFirstLoop) {
            // 第一次进来，不需要做横向动画
            mFirstLoop = false;
            mMarqueeParams.width = mLastViewWidth;
            mMarqueeView.setLayoutParams(mMarqueeParams);

            // 显示
            mRootView.setVisibility(View.VISIBLE);
            return;
        }
        // Listeners from the previous item are dropped so that only the current ones stay on the
        // shared animator.
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFloatValue = (float) animation.getAnimatedValue();
                // The cast truncates, so an animated value of 240.7 gives a width of 240.
                mMarqueeParams.width = (int) currentFloatValue;
                mMarqueeView.setLayoutParams(mMarqueeParams);
            }
        });

        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 记录上一个view的宽度
                mLastViewWidth = mMarqueeParams.width;
            }
        });
        mValueAnimator.setDuration(DURATION);
        mValueAnimator.start();
    }

    public void onRelease() {
        mH.removeCallbacks(mR);
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
    }

    public void putItemViewWidths(int index, int width) {
        mItemViewWidths.put(index, width);
    }

    /**
     * Clears cached widths, stops the vertical loop and widens the marquee, so the next shown item
     * snaps its width instead of animating.
     */
    public void resetValue() {
        mLastViewWidth = 0;
        mFirstLoop = true;

        mItemViewWidths.clear();
        mMarqueeView.stopLoop();

        // 让 mMarqueeView 横向和 mRootView 一样大
        ViewGroup.LayoutParams params = mMarqueeView.getLayoutParams();
        // This copies the root's LayoutParams width as is, which may be a pixel size or a constant
        // such as MATCH_PARENT.
        params.width = mRootView.getLayoutParams().width;
        mMarqueeView.setLayoutParams(params);
    }

    /**
     * VerticalMarquee 回调
     */
    public interface OnItemViewShowListener {
        // 竖向轮播动画结束的回调
        void onLoopViewShow(int index, View view);

        // 竖向轮播碰到切换的时候回调
        void onLoopViewShowImmediately(int index, View view);
    }
}
