package com.didi.hawaii.mapsdkv2.core;


/** Value animator of the map camera. */
public class GLAnimator extends android.animation.ValueAnimator {
}
