/*
 * Builds a vertical, horizontally centred map pin view. initView inflates a layout with a bubble
 * container and a NewCommonMarkerView pin, then sets the pin's colours and size through
 * SkinProvider using poiConfirmMode. animateBar and the non-empty-bubble path of
 * removeViewFromBubbleLayout use the fields that initView sets, so initView must run first; the
 * other pin helpers do nothing while the pin is null. removeViewFromBubbleLayout picks its path
 * from mDepartureType and needShowAnim: remove the bubble at once, run the bubble's own reverse
 * animation with a top-tag slide and fade, or run a scale-and-fade view animation that detaches
 * the bubble when it ends.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.sdk.poibase.MapInitStageReporter;

public class NewCommonMarkerWrapperView extends LinearLayout {

    private Context mContext;
    private FrameLayout mBubbleLayout;
    private NewCommonMarkerView mNewCommonMarkerView;
    /**
     * Starts as TYPE_NORMAL and is overwritten by initView; any other value sends bubble removal
     * through the NewCommonAnimationBubble branch.
     */
    public HpNewCommonPoiMarker.MarkerType mDepartureType = HpNewCommonPoiMarker.MarkerType.TYPE_NORMAL;
    /**
     * Only the two-argument constructor sets this, after the constructor chain has run, so with
     * the other constructors it stays null when initView passes it to SkinProvider.
     */
    String poiConfirmMode;

    public NewCommonMarkerWrapperView(String poiConfirmMode, Context context) {
        this(context);
        this.poiConfirmMode = poiConfirmMode;
    }

    public NewCommonMarkerWrapperView(Context context) {
        this(context, null);
    }

    public NewCommonMarkerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 添加到地图时，图钉的出现动画
     */
    private Animation getGrowPinAnimation() {
        // The pivot is at the horizontal centre and bottom edge of the view, so the pin grows up
        // and out from its base; fill-after keeps it at full size once the animation ends.
        Animation grow = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        grow.setDuration(200);
        grow.setFillAfter(true);
        grow.setInterpolator(new DecelerateInterpolator());

        grow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Stage 5 is reported only when the grow animation finishes, not when it starts.
                MapInitStageReporter.getInstance().reportStage(5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return grow;
    }

    /**
     * 移除气泡时的移除动画
     */
    private Animation getRemoveBubbleAnimation(Animation.AnimationListener listener) {
        Animation animSet = null;

        // The result may be null when the bubble container has no child, so callers must check
        // before starting it.
        animSet = getRemoveBubbleAnimationV2(listener);


        return animSet;
    }

    private Animation getRemoveBubbleAnimationV2(Animation.AnimationListener listener) {
        Animation resultAnim = null;
        if (mBubbleLayout != null && mBubbleLayout.getChildAt(0) != null) {
            // Measuring with UNSPECIFIED specs gives the bubble's natural size even if it has not
            // been laid out yet; the pivot below depends on that size.
            mBubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = mBubbleLayout.getMeasuredWidth();
            int height = mBubbleLayout.getMeasuredHeight();

            // The pivot is at half the width (integer division) and 70% of the height. A 200x100
            // bubble shrinks to 20% around (100, 70).
            Animation scaleDown = new ScaleAnimation(1, 0.2f, 1, 0.2f, width / 2, height * 0.7f);
            scaleDown.setDuration(300);
            scaleDown.setFillAfter(true);

            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(300);
            fadeOut.setFillAfter(true);

            // With false, each child keeps its own interpolator. Both parts last 300 ms, so the
            // listener on the set fires once after the shrink and fade have both finished.
            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(scaleDown);
            animSet.addAnimation(fadeOut);
            animSet.setAnimationListener(listener);
            resultAnim = animSet;
        }
        return resultAnim;
    }

    /**
     * 添加中间图钉的动画的一部分
     */
    public void animateBar() {
        Animation barAnimation = getGrowPinAnimation();
        // Requires initView to have run, since the pin field is only assigned there.
        mNewCommonMarkerView.startAnimation(barAnimation);
    }

    public NewCommonMarkerView getDepartureMarkerView() {
        return mNewCommonMarkerView;
    }

    public boolean hasBubble() {
        return (mBubbleLayout != null && mBubbleLayout.getChildCount() > 0);
    }

    /**
     * 加载布局并初始化图钉的颜色和尺寸
     *
     * @param departureType 图钉类型
     */
    public void initView(HpNewCommonPoiMarker.MarkerType departureType) {
        mDepartureType = departureType;

        int layoutWrapperId = R.layout.new_common_marker_wrapper;

        // Inflating with this as the root attaches the layout's children straight to the wrapper,
        // so the findViewById calls below search those children.
        LayoutInflater.from(getContext()).inflate(layoutWrapperId, this);
        mBubbleLayout = findViewById(R.id.layout_bubble);
        mNewCommonMarkerView = findViewById(R.id.poi_marker_center);

        int stickColor = SkinProvider.getPinStickColor(poiConfirmMode);
        mNewCommonMarkerView.setStickColor(stickColor);
        mNewCommonMarkerView.setBigCircleColors(SkinProvider.getPinBigCircleColors(poiConfirmMode));


        // The stick is 3 dp wide and 16 dp tall, converted to pixels for the current screen
        // density.
        int width = CommonPoiSelectUtil.dip2px(mContext, 3);
        int height = CommonPoiSelectUtil.dip2px(mContext, 16);
        mNewCommonMarkerView.setStickWidthAndHeight(width, height);
    }


    /**
     * Removes only the first child of the bubble container. The branch is chosen by whether the
     * pin type is normal and whether needShowAnim asks for an animated exit.
     */
    public void removeViewFromBubbleLayout(final boolean needShowAnim) {

        if (mBubbleLayout != null && mBubbleLayout.getChildCount() > 0) {
            final View bubble = mBubbleLayout.getChildAt(0);
            if (mDepartureType != HpNewCommonPoiMarker.MarkerType.TYPE_NORMAL) {
                // Without animation, the pin's bubble state is cleared and its circle and running
                // animation are reset before the bubble is detached at once.
                if (!needShowAnim) {
                    mNewCommonMarkerView.setShowBubble(false);
                    mNewCommonMarkerView.resetBigCircle();
                    mNewCommonMarkerView.cancelAnim();

                    if (mBubbleLayout != null && bubble != null) {
                        // The parent check skips a bubble that is already detached.
                        // NullPointerException and IndexOutOfBoundsException from removeView are
                        // swallowed so that a failed removal does not propagate.
                        if (bubble.getParent() != null) {
                            try {
                                mBubbleLayout.removeView(bubble);
                            } catch (NullPointerException ignore) {
                            } catch (IndexOutOfBoundsException ignore) {

                            }
                        }
                    }
                } else {
                    ViewGroup animationContainer = mBubbleLayout.findViewById(
                            R.id.animation_bubble_bg_container);
                    // 顶部tag
                    ViewGroup topTagView = mBubbleLayout.findViewById(R.id.ttv_top_tag);

                    // If there is no animation container, or its first child is not a
                    // NewCommonAnimationBubble, nothing happens: the bubble stays attached and the
                    // pin state is unchanged.
                    if (animationContainer != null) {
                        View childAt = animationContainer.getChildAt(0);
                        if (childAt instanceof NewCommonAnimationBubble) {
                            NewCommonAnimationBubble animationBubble = (NewCommonAnimationBubble) childAt;
                            // The early return stops a second call from restarting a removal that
                            // is already running.
                            if (animationBubble.isInAnimationRunning()) {
                                // already in remove anim
                                return;
                            }

                            // The listener detaches the bubble only after the 400 ms reverse
                            // animation ends, so the bubble stays visible while it plays.
                            animationBubble.setAnimationDuration(400);
                            animationBubble.setInAnimationListener(
                                    new NewCommonAnimationBubble.MBubbleAnimListenerAdapter() {
                                        @Override
                                        public void onInAnimationEnd() {
                                            mNewCommonMarkerView.resetBigCircle();
                                            if (mBubbleLayout != null && bubble != null) {
                                                if (bubble.getParent() != null) {
                                                    try {
                                                        mBubbleLayout.removeView(bubble);
                                                    } catch (NullPointerException ignore) {
                                                    } catch (IndexOutOfBoundsException ignored) {
                                                    }
                                                }
                                            }
                                        }
                                    });
                            animationBubble.startInAnim(true);

                            //顶部的tag，动画消失
                            if (topTagView != null && topTagView.getVisibility() == VISIBLE) {
                                if (animationBubble.getTagAnimator() != null) {
                                    animationBubble.getTagAnimator().cancel();
                                }

                                // The tag slides down from 2 dp to 4 dp over 100 ms, which is 4 to
                                // 8 px at density 2, and then its alpha is set to 0. Nothing here
                                // restores that alpha.
                                ValueAnimator topTagAnim = ValueAnimator.ofFloat(
                                        CommonPoiSelectUtil.dip2px(getContext(), 2),
                                        CommonPoiSelectUtil.dip2px(getContext(), 4));
                                topTagAnim.setDuration(100);
                                topTagAnim.addUpdateListener(
                                        animation -> topTagView.setTranslationY((float) animation.getAnimatedValue()));
                                topTagAnim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        topTagView.setAlpha(0.0f);
                                    }
                                });
                                // The animator is stored on the bubble so that the next call can
                                // cancel it.
                                animationBubble.setTagAnimator(topTagAnim);
                                topTagAnim.start();
                            }

                            mNewCommonMarkerView.setShowBubble(false);
                            mNewCommonMarkerView.startStickChange(2);
                        }
                    }
                }

            } else {
                // On the normal-type path, the bubble is either shrunk and faded by a view
                // animation or removed at once.
                if (needShowAnim) {
                    Animation removeBubbleAnim = getRemoveBubbleAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mNewCommonMarkerView.resetBigCircle();
                            if (mBubbleLayout != null && bubble != null) {
                                if (bubble.getParent() != null) {
                                    try {
                                        mBubbleLayout.removeView(bubble);
                                    } catch (NullPointerException ignore) {
                                    } catch (IndexOutOfBoundsException ignored) {
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // This check covers the null that getRemoveBubbleAnimation can return. The
                    // bubble is detached only from the listener's onAnimationEnd.
                    if (removeBubbleAnim != null) {
                        bubble.startAnimation(removeBubbleAnim);
                    }
                } else {
                    mNewCommonMarkerView.resetBigCircle();
                    // Unlike the other paths, this removal has no parent check and catches no
                    // exceptions.
                    mBubbleLayout.removeView(bubble);
                }
            }

        } else {
            // With no bubble to remove, the only effect is cancelling the pin's animation, and
            // only when no animated exit was requested.
            if (mNewCommonMarkerView != null) {
                if (!needShowAnim) {
                    mNewCommonMarkerView.cancelAnim();
                }
            }
        }
    }

    public ViewGroup getBubbleLayout() {
        // Returns the wrapper itself, not the inner bubble container held in mBubbleLayout.
        return this;
    }

    public void setBubbleClick(OnClickListener clickListener) {
        if (mBubbleLayout != null) {
            // The listener goes on the bubble container, not the pin. Before initView runs, this
            // call does nothing.
            mBubbleLayout.setOnClickListener(clickListener);
        }
    }

    public void setNormal() {
        if (mNewCommonMarkerView != null) {
            mNewCommonMarkerView.setNormal();
        }
    }

    public void setText(String address) {
        if (mNewCommonMarkerView != null) {
            mNewCommonMarkerView.setText(address);
        }
    }

    public void startJump(final NewCommonMarkerView.AnimationFinishListener finishListener) {
        if (mNewCommonMarkerView != null) {
            // Wrapping the listener lets callers pass null. If the pin is null, finishListener is
            // never called.
            mNewCommonMarkerView
                    .startJump(new NewCommonMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            if (finishListener != null) {
                                finishListener.onFinish();
                            }
                        }
                    });
        }
    }

    public void startLoading() {
        if (mNewCommonMarkerView != null) {
            mNewCommonMarkerView.startLoading();
        }
    }

}
