/*
 * Subclasses LottieAnimationView to give the bridge named methods for cancel, play, loop and
 * source. srcLottie loads only sources that start with "http" and otherwise reports failure
 * through the callback. Success is reported as soon as the URL load starts, before the animation
 * has finished loading.
 */
package com.bralavan.dimina.bridge.plugin.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;

public class LottieView extends LottieAnimationView {


    public void cancelLottie() {
        cancelAnimation();
    }

    public void playLottie() {
        playAnimation();
    }

    public void srcLottie(String src, CallbackFunction callbackFunction) {
        if (!src.startsWith("http")) {
            CallBackUtil.onFail("资源链接不是http开头！", callbackFunction);
        } else {
            setAnimationFromUrl(src);
            CallBackUtil.onSuccess(callbackFunction);
        }

    }

    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoopLottie(boolean isLoop) {
        loop(isLoop);
    }
}
