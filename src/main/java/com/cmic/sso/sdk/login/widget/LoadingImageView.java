/*
 * ImageView that, from each of its three constructors, loads a named loading animation resource
 * and sets it to run at a constant rate.
 */
package com.cmic.sso.sdk.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.cmic.sso.sdk.login.utils.ResourceUtils;

/**
 * @功能描述 加载loading相关
 */

public class LoadingImageView extends ImageView {

    private Animation animation = null;
    private LinearInterpolator interpolator = null;

    public LoadingImageView(Context context) {
        super(context);
        initAnimation();
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimation();
    }

    /**
     * Looks the animation id up by resource name rather than an R constant; every constructor
     * calls this, so the field is set however the view is created.
     */
    protected void initAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), ResourceUtils.getAnimId(getContext(), "umcsdk_anim_loading"));
        interpolator = new LinearInterpolator();
        // Replaces any interpolator set in the animation resource, so progress advances uniformly
        // instead of easing in and out.
        animation.setInterpolator(interpolator);
    }
}
