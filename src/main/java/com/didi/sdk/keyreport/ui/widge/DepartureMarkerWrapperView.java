/*
 * Wraps a departure pin view in a vertical, horizontally centred layout inflated from a resource,
 * with a bubble container above the pin. Calls to enlarge, reset, colour, label, jump or load are
 * forwarded to the inner pin view only when it was found in the layout, and otherwise do nothing.
 * Callers fill the bubble through the returned container, and removing it fades the first child
 * before clearing all children.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.sdk.keyreport.R;

public class DepartureMarkerWrapperView extends LinearLayout {

    private FrameLayout mBubbleLayout = null;

    /**
     * The one-argument constructor passes null attributes, so all setup happens in the
     * two-argument constructor.
     */
    public DepartureMarkerWrapperView(Context context) {
        this(context, null);
    }

    private Context mContext;

    private DepartureMarkerView mDepartureMarkerView = null;

    public DepartureMarkerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with this view as root attaches the layout's children directly, and the two
        // lookups below must come after it to find them.
        LayoutInflater.from(getContext()).inflate(
                R.layout.keyreport_map_v_departure_wrapper, this);
        mBubbleLayout = (FrameLayout) this.findViewById(R.id.layout_bubble);
        mDepartureMarkerView = (DepartureMarkerView) this
                .findViewById(R.id.departure_center);
    }

    private Animation getRemoveBubbleAnimation(
            final AnimationListener animationListener) {
        // Fades from full opacity to transparent over 100 ms, and fill-after keeps the child
        // invisible until the end callback removes it.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(animationListener);
        return alphaAnimation;
    }

    /**
     * 把中心的圈圈变大，显示大头针的所有部分
     */
    public void enLarge() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.enLarge();
        }
    }

    /**
     * 返回上面的文字泡泡容器，用于往里面添加子view
     */
    public ViewGroup getBubbleLayout() {
        return this.mBubbleLayout;
    }

    /**
     * 移掉所有的view，动画隐藏文泡
     */
    public void removeViewFromBubbleLayout() {
        // With no children there is nothing to animate, so the call does nothing.
        if (null != mBubbleLayout && mBubbleLayout.getChildCount() > 0) {
            final Animation anim = getRemoveBubbleAnimation(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBubbleLayout.removeAllViews();
                }
            });
            // Only child 0 is animated, but every child is removed when that animation ends, so
            // any other children disappear without fading.
            mBubbleLayout.getChildAt(0).startAnimation(anim);
        }
    }

    public void setMainColor(int bigCircleColor, int bigCircleStrokeColor, int stickColor) {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setMainColor(bigCircleColor, bigCircleStrokeColor, stickColor);
        }
    }

    /**
     * 设置成正常状态
     */
    public void setNormal() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setNormal();
        }
    }

    public void setText(String bubblename) {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setText(bubblename);
        }
    }

    public void startJump(
            final DepartureMarkerView.AnimationFinishListener listener) {
        // If the inner pin view is absent, the listener is never handed on, so this code never
        // notifies it.
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.startJump(listener);
        }
    }

    /**
     * 开始加载动画
     */
    public void startLoading() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.startLoading();
        }
    }
}
