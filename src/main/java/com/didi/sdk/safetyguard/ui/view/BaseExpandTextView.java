/*
 * Is an abstract FrameLayout whose child layout is inflated on a background thread and attached on
 * the main thread, after which it shows a single text that expands and collapses with
 * subclass-supplied animations. Until that attach finishes, mIsInit is false, and collapse, expand
 * and setText do nothing. A text of twelve spaces serves as the blank placeholder, and expand
 * refuses to run while it is shown. mIsExpand tracks the state and is kept in step by the
 * setVisibility override, which the animation listeners call when they finish.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;

/**
 * 基类展开的文字
 *
 */
public abstract class BaseExpandTextView extends FrameLayout {

    protected TextView mTextView;
    private Animation mCollapseAnimation;
    private Animation mExpandAnimation;
    /**
     * Placeholder that isBlank compares against and that setText stores for null or empty input.
     */
    private String mText = "            ";
    private boolean mIsExpand = false;
    private boolean mIsInit = false;

    public BaseExpandTextView(Context context) {
        this(context, null);
    }

    public BaseExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Called from the constructor, so the subclass's abstract methods run before its own
        // constructor has necessarily finished.
        inflateLayout();
    }

    public abstract Animation getCollapseAnimation();

    public abstract Animation getExpandAnimation();

    public abstract int getLayoutResourceId();

    public abstract int getTextViewResourceId();

    public abstract void setPadding();


    private void inflateLayout() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Inflated on a pool thread with no parent, so the XML root's layout attributes
                // are not applied; addView on the main thread then uses the FrameLayout's default
                // params.
                final View snackBarView = LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        addView(snackBarView);
                        mTextView = snackBarView.findViewById(getTextViewResourceId());

                        setPadding();

                        // Set only after the text view lookup, so the methods guarded by mIsInit
                        // can rely on the layout being attached.
                        mIsInit = true;
                        if (mTextView != null) {
                            mTextView.setText(mText);
                        }
                    }
                });
            }
        });
    }

    /**
     * 关闭
     */
    public void collapse() {
        if (!mIsInit) {
            return;
        }
        // The flag flips before the animation starts, so a second collapse during the animation is
        // ignored.
        if (mIsExpand) {
            mIsExpand = false;
            clearAnimation();
            startCollapseAnimation();
        }
    }

    /**
     * 扩展
     */
    public void expand() {
        if (!mIsInit) {
            return;
        }
        // Blank placeholder text is never expanded.
        if(isBlank()) {
            return;
        }
        if (!mIsExpand) {
            mIsExpand = true;
            clearAnimation();
            startExpandAnimation();
        }
    }

    public String getText() {
        return mText;
    }

    public boolean isBlank() {
        return "            ".equals(mText);
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setText(String text, String level) {
        // Calls before initialization return without storing the text, so the post that finishes
        // initialization shows only whatever mText held.
        if (!mIsInit || mTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "            ";
        }
        mText = text;
        mTextView.setText(text);

        // yellow and blue get the same dark color and red gets the red color; any other level
        // keeps the previous color.
        if ("yellow".equals(level)) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textdark_color));
        } else if ("red".equals(level)) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textred_color));
        } else if ("blue".equals(level)) {
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.sg_textdark_color));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility other than VISIBLE, including INVISIBLE from the collapse listener, marks
        // the view as collapsed.
        if (visibility == VISIBLE) {
            mIsExpand = true;
        } else {
            mIsExpand = false;
        }
        super.setVisibility(visibility);
    }

    private void startCollapseAnimation() {
        // The subclass animation is fetched once, given its listener and cached, so
        // getCollapseAnimation is called at most once per instance.
        if (mCollapseAnimation == null) {
            mCollapseAnimation = getCollapseAnimation();
            mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(mCollapseAnimation);
    }

    private void startExpandAnimation() {
        // Cached on first use like the collapse animation; its end sets VISIBLE, which keeps
        // mIsExpand true.
        if (mExpandAnimation == null) {
            mExpandAnimation = getExpandAnimation();
            mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(mExpandAnimation);
    }
}
