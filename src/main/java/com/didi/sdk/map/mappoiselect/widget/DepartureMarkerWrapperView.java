/*
 * A vertical, horizontally centred container that inflates a layout holding a bubble frame, a pin
 * view and a pin-stick shadow, then styles the pin according to the marker type. The view fields
 * stay null until initView runs. Several methods guard against that, but animateBar does not, so
 * it must come after initView. Bubble removal takes one of two paths. Normal-type markers either
 * drop the bubble at once or fade and lift it with a view animation. Other types drive an
 * AnimationBubble's in-animation, hide the stick shadow and change the pin's stick. Text, loading,
 * normal-state and jump requests are forwarded to the pin view.
 */
package com.didi.sdk.map.mappoiselect.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.sdk.map.mappoiselect.R;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker.DepartureMarkerType;
import com.didi.sdk.map.mappoiselect.util.DimenUtil;
import com.sdk.poibase.MapInitStageReporter;

public class DepartureMarkerWrapperView extends LinearLayout {
    /**
     * Bubble frame, pin and shadow are looked up by id in initView after inflation and are null
     * before it.
     */
    private FrameLayout mBubbleLayout;
    private DepartureMarkerView mDepartureMarkerView;
    private ImageView mPinStickShadow;

    private Context mContext;

    /**
     * Defaults to TYPE_NORMAL until initView overwrites it. It picks both the pin styling and
     * which bubble-removal path runs.
     */
    public DepartureMarkerType mDepartureType = DepartureMarkerType.TYPE_NORMAL;

    public DepartureMarkerWrapperView(Context context) {
        this(context, null);
    }

    public DepartureMarkerWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Grows the pin from zero to full size around its bottom centre (pivots 0.5 and 1.0 of its own
     * size), so it rises from its tip over 200 ms. Fill-after holds the full size, and the end
     * callback reports stage 5.
     */
    private Animation getGrowPinAnimation() {
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MapInitStageReporter.getInstance().reportStage(5);
            }
        });

        return animation;
    }

    /**
     * TYPE_VERSION_60 and TYPE_VERSION_80 both get the scale-down variant; every other type,
     * TYPE_NORMAL included, gets the fade-and-lift variant.
     */
    private Animation getRemoveBubbleAnimation(AnimationListener animationListener) {
        if (mDepartureType == DepartureMarkerType.TYPE_VERSION_60) {
            return getRemoveBubbleAnimationV2(animationListener);
        } else if (mDepartureType == DepartureMarkerType.TYPE_VERSION_80) {
            return getRemoveBubbleAnimationV2(animationListener);
        }
        return getRemoveBubbleAnimationV1(animationListener);
    }

    /**
     * Fades from opaque to clear while moving up 30 px over 300 ms. The set is built with true so
     * its accelerate-decelerate interpolator applies to both children, and the listener sits on
     * the set so its end fires once.
     */
    private Animation getRemoveBubbleAnimationV1(AnimationListener animationListener) {
        Animation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(300L);
        alphaAnimation.setFillAfter(true);
        Animation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -30.0F);
        translateAnimation.setDuration(300L);
        translateAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setAnimationListener(animationListener);

        return animationSet;
    }

    /**
     * Returns null when there is no bubble frame or it has no first child, so callers must check
     * the result.
     */
    private Animation getRemoveBubbleAnimationV2(AnimationListener animationListener) {
        if (mBubbleLayout != null && mBubbleLayout.getChildAt(0) != null) {
            // An UNSPECIFIED spec on both axes gives the bubble its natural size even before it has
            // been laid out, so the pivot below is valid on first use.
            mBubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int measuredWidth = mBubbleLayout.getMeasuredWidth();
            // The pivot sits at half the width and 70% of the height; a 201 by 100 px bubble gives
            // pivot (100, 70.0), since the width is halved in integer arithmetic.
            float measuredHeight = mBubbleLayout.getMeasuredHeight() * 0.7f;
            Animation scaleAnimation = new ScaleAnimation(1, 0.2f,
                    1, 0.2f,
                    measuredWidth / 2,
                    measuredHeight);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            Animation actionAnimation = new AlphaAnimation(1.0f, 0f);
            actionAnimation.setDuration(300);
            actionAnimation.setFillAfter(true);

            // With false, each child keeps its own interpolator; only the scale is added to the
            // set, which shrinks the bubble to 0.2 over 300 ms.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setAnimationListener(animationListener);

            return animationSet;
        }

        return null;
    }

    public void animateBar() {
        Animation growPinAnimation = getGrowPinAnimation();
        mDepartureMarkerView.startAnimation(growPinAnimation);
    }

    public DepartureMarkerView getDepartureMarkerView() {
        return mDepartureMarkerView;
    }

    /**
     * True as soon as the bubble frame holds at least one child.
     */
    public boolean hasBubble() {
        return mBubbleLayout != null && mBubbleLayout.getChildCount() > 0;
    }

    public void initView(DepartureMarkerType departureType) {
        mDepartureType = departureType;

        int layoutId = R.layout.mappoiselect_v_departure_wrapper;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated views directly to the wrapper, which is why
        // the lookups below search this view.
        inflater.inflate(layoutId, this);

        mBubbleLayout = (FrameLayout) findViewById(R.id.layout_bubble);
        mDepartureMarkerView = (DepartureMarkerView) findViewById(R.id.departure_center);
        mPinStickShadow = (ImageView) findViewById(R.id.im_pin_stick_shadow);

        // Version 60 uses one colour for circle and stick and a 3 by 10 dp stick converted to
        // pixels; version 80 changes only the colours; other types keep the pin's own defaults.
        if (mDepartureType == DepartureMarkerType.TYPE_VERSION_60) {
            mDepartureMarkerView.setBigCircleColor(Color.parseColor("#149F81"));
            mDepartureMarkerView.setStickColor(Color.parseColor("#149F81"));
            mDepartureMarkerView.setStickWidthAndHeight(
                    DimenUtil.dip2px(mContext, 3.0f),
                    DimenUtil.dip2px(mContext, 10.0f));
        } else if (mDepartureType == DepartureMarkerType.TYPE_VERSION_80) {
            mDepartureMarkerView.setBigCircleColor(Color.parseColor("#FF23A182"));
            mDepartureMarkerView.setStickColor(Color.parseColor("#FF23A182"));
        }
    }

    public void removeViewFromBubbleLayout(boolean animated) {
        if (mBubbleLayout != null && mBubbleLayout.getChildCount() > 0) {
            // Only the first child of the frame is treated as the bubble; an empty or absent frame
            // makes the call a no-op.
            final View bubble = mBubbleLayout.getChildAt(0);

            if (mDepartureType == DepartureMarkerType.TYPE_NORMAL) {
                if (!animated) {
                    mBubbleLayout.removeView(bubble);
                    return;
                }

                // Removal waits for the animation's end so the bubble stays visible while it
                // fades. For TYPE_NORMAL the fade variant never returns null, but a null result
                // would leave the bubble in place.
                Animation removeAnimation = getRemoveBubbleAnimation(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBubbleLayout.removeView(bubble);
                    }
                });
                if (removeAnimation != null) {
                    bubble.startAnimation(removeAnimation);
                }
            } else {
                // For non-normal types the bubble is expected to contain this container. If it is
                // missing, or its first child is not an AnimationBubble, nothing happens and the
                // bubble stays.
                ViewGroup animationBubbleBgContainer = (ViewGroup) mBubbleLayout.findViewById(R.id.animation_bubble_bg_container);
                if (animationBubbleBgContainer != null) {
                    View animBubbleView = animationBubbleBgContainer.getChildAt(0);
                    if (animBubbleView instanceof AnimationBubble) {
                        AnimationBubble animationBubble = (AnimationBubble) animBubbleView;
                        // Returns while an in-animation is already running, so repeated calls
                        // neither restart it nor swap in a second listener.
                        if (animationBubble.isInAnimationRunning()) {
                            return;
                        }

                        animationBubble.setAnimationDuration(300);
                        // The shadow is hidden when the in-animation starts, and the bubble is
                        // only removed from the frame when it ends.
                        animationBubble.setInAnimationListener(new AnimationBubble.MBubbleAnimListenerAdapter() {
                            @Override
                            public void onInAnimationStart() {
                                if (mPinStickShadow != null) {
                                    mPinStickShadow.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onInAnimationEnd() {
                                if (mBubbleLayout != null) {
                                    mBubbleLayout.removeView(bubble);
                                }
                            }
                        });
                        animationBubble.startInAnim();

                        // The stick change starts alongside the bubble animation rather than after
                        // it.
                        mDepartureMarkerView.startStickChange(2);
                    }
                }
            }
        }
    }

    /**
     * The listener covers the whole bubble frame; it is ignored before initView.
     */
    public void setBubbleClick(View.OnClickListener clickListener) {
        if (mBubbleLayout != null) {
            mBubbleLayout.setOnClickListener(clickListener);
        }
    }

    public void setNormal() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setNormal();
        }
    }

    public void setText(String text) {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setText(text);
        }
    }

    /**
     * An empty start listener is installed, and the caller's finish listener is wrapped so a null
     * one is allowed.
     */
    public void startJump(final DepartureMarkerView.AnimationFinishListener listener) {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.setAnimationStartListener(new DepartureMarkerView.AnimationStartListener() {
                @Override
                public void onStart() {
                }
            });
            mDepartureMarkerView.startJump(new DepartureMarkerView.AnimationFinishListener() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    public void startLoading() {
        if (mDepartureMarkerView != null) {
            mDepartureMarkerView.startLoading();
        }
    }

    /**
     * Returns the wrapper itself, whose children include the bubble frame, not the frame field.
     */
    public ViewGroup getBubbleLayout() {
        return this;
    }
}
