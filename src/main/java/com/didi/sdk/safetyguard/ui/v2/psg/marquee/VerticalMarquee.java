/*
 * Cycles a list of child views vertically inside a ViewAnimator, using the in and out animations
 * loaded at construction. setViewList installs the children and the setters configure looping.
 * start posts a first runnable that reports the current child, then schedules a repeating runnable
 * on a private Handler that advances one child per interval and reports it to the optional
 * listener with its index. stopLoop cancels both runnables and resets the started flag, the
 * loop-once flag and the counter, so start can run again afterwards.
 */
package com.didi.sdk.safetyguard.ui.v2.psg.marquee;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

public class VerticalMarquee extends ViewAnimator {

    // 默认轮训间隔
    private final static long DEFAULT_TIMER = 3000L;
    /**
     * Delay in milliseconds between advances; the first advance after start also waits this long.
     */
    private long mLoopTime = DEFAULT_TIMER;
    private boolean mAutoLoop;
    /**
     * Created with the no-argument constructor, so the loop runnable runs on the Looper of the
     * thread that constructs the view.
     */
    private Handler handler = new Handler();
    private OnItemViewShowListener mOnItemViewShowListener;
    private List<View> mContentViews;
    // 是否已经开始启动轮询
    private boolean mIsStartedLoop;
    // 是否仅播放一次
    private boolean mIsLoopOnce = false;
    // 当前已经轮播到第几个位置
    private int mCruLoopCount;

    public VerticalMarquee setAutoLoop(boolean autoLoop) {
        mAutoLoop = autoLoop;
        return this;
    }

    public VerticalMarquee setIsLoopOnce(boolean isLoopOnce) {
        mIsLoopOnce = isLoopOnce;
        return this;
    }

    public VerticalMarquee setLoopDuration(long duration) {
        // Values of 100 ms or less fall back to the default: 50 gives 3000, while 150 stays 150.
        mLoopTime = duration <= 100 ? DEFAULT_TIMER : duration;
        return this;
    }

    public VerticalMarquee setOnViewShowListener(OnItemViewShowListener onViewShowListener) {
        mOnItemViewShowListener = onViewShowListener;
        return this;
    }

    public VerticalMarquee setViewList(List<View> viewList) {
        // Old children are removed before the new list is added, so a second call replaces the
        // children rather than appending to them.
        removeAllViews();
        mContentViews = viewList;
        if (!CollectionUtil.isEmpty(mContentViews)) {
            for (View view : mContentViews) {
                addView(view);
            }

        } else {
            setVisibility(GONE);
        }

        return this;
    }

    public void start() {
        // Prevents a second chain of loop runnables while one is already running; a new start
        // needs stopLoop first.
        if (mIsStartedLoop || CollectionUtil.isEmpty(mContentViews)) {
            return;
        }

        // With auto loop off nothing is posted and the started flag stays false.
        if (mAutoLoop) {
            mIsStartedLoop = true;
            mCruLoopCount = 0;
            post(mRunnableStart);
        }
    }

    public void stopLoop() {
        mIsStartedLoop = false;
        // Loop-once is reset here as well, so it must be set again before the next start if it is
        // still wanted.
        mIsLoopOnce = false;
        mCruLoopCount = 0;
        removeCallbacks(mRunnableStart);
        handler.removeCallbacks(mRunnableLoop);
        // Passing null clears every pending message on this handler, not only the loop runnable.
        handler.removeCallbacksAndMessages(null);
    }

    private void callbackListener() {
        if (mOnItemViewShowListener != null) {
            mOnItemViewShowListener.onLoopViewShow(getDisplayedChild(), getCurrentView());
        }
    }

    private Runnable mRunnableStart = new Runnable() {
        @Override
        public void run() {
            startMarquee();
        }
    };

    private Runnable mRunnableLoop = new Runnable() {
        @Override
        public void run() {
            showNext();
            callbackListener();

            // 通过取模的方式让来确定当前播放的position
            if (!CollectionUtil.isEmpty(mContentViews)) {
                // The counter holds the position just advanced to and wraps at the list size.
                mCruLoopCount = ++mCruLoopCount % mContentViews.size();
            }
            // Example with three views and loop-once set: the first tick moves the counter from 0
            // to 1 and reschedules, then the second tick moves it from 1 to 2 and stops, so
            // children 0, 1 and 2 have each been shown once.
            if (mContentViews != null && mIsLoopOnce && (mCruLoopCount == mContentViews.size() - 1)) {
                return;
            }

            handler.postDelayed(this, mLoopTime);
        }
    };

    public VerticalMarquee(Context context) {
        super(context);
        initAnimation();
    }

    public VerticalMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    private void initAnimation() {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vertical_marquee_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.vertical_marquee_out));

    }

    private void startMarquee() {
        // The first visible child is reported at once; the first advance comes one interval later.
        callbackListener();
        handler.postDelayed(mRunnableLoop, mLoopTime);
    }

    public interface OnItemViewShowListener {
        void onLoopViewShow(int indexNum, View indexView);
    }
}
