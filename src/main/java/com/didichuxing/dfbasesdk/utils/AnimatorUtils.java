package com.didichuxing.dfbasesdk.utils;

import android.animation.ValueAnimator;

/** Keeps animators running even when the system animator duration scale is 0. */
public class AnimatorUtils {

    public static void init() {
        try {
            java.lang.reflect.Method m = ValueAnimator.class.getMethod("setDurationScale", float.class);
            if (!ValueAnimator.areAnimatorsEnabled()) {
                m.invoke(null, 1f);
            }
        } catch (Throwable ignored) {
        }
    }
}
